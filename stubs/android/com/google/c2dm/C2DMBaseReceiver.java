// Stand-in for com.google.c2dm.C2DMBaseReceiver (Google's C2DM client helper): an IntentService that keeps
// the registration id of a REGISTRATION intent and hands REGISTRATION and RECEIVE intents to the app's callbacks.
package com.google.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            handleRegistration(context, intent);
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
            C2DMessaging.setRegistrationId(context, "");
            onUnregistered(context);
        } else if (error != null) {
            onError(context, error);
        } else {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            C2DMessaging.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        }
    }
}
