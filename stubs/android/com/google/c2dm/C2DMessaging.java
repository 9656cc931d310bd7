// Stand-in for com.google.c2dm.C2DMessaging (Google's C2DM client helper). There is no push service here:
// register() plays its part and hands a new registration id straight to the app's own C2DM service.
package com.google.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.UUID;

public class C2DMessaging {

    private static final String PREFERENCES = "com.google.android.c2dm";
    private static final String REGISTRATION_ID = "registration_id";

    /** The kept registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(REGISTRATION_ID, registrationId).commit();
    }

    /** Issues a new registration id to the package's service that handles REGISTRATION intents. */
    public static void register(Context context, String sender) {
        Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service == null) {
            Log.e("C2DMessaging", "no service for " + intent.getAction());
            return;
        }
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        intent.putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, sender + ":" + UUID.randomUUID());
        context.startService(intent);
    }
}
