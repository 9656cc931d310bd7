/*
 * Shows a splash screen, logs an app-launch analytics event with device details, then, when the
 * device is online, runs LoadViewTask to load the website data. A flash message thrown by that
 * load is posted to flashHandler and shown as a dialog instead of opening HomeActivity. Otherwise
 * the task starts push registration if needed and HomeActivity opens in onResult; offline or
 * failed loads show Util's alert dialog instead.
 */
package com.elvovel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvovel.api.Api;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.homanauto.R;
import com.elvovel.util.Installation;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.google.c2dm.C2DMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingScreenActivity extends TrackedActivity {

    /**
     * The Handler is built while the activity is constructed, so it is bound to that thread's
     * looper, and the dialog is created there even when sendMessage is called from doWork.
     */
    Handler flashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Api.Flash flash = (Api.Flash) msg.obj;
            AlertDialog alertDialog = new AlertDialog.Builder(LoadingScreenActivity.this).create();
            alertDialog.setTitle(flash.title);

            // Each button is added only when its label is non-null; the noButton listener does
            // nothing, so that button just closes the dialog.
            if (flash.noButton != null) {
                alertDialog.setButton(flash.noButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            if (flash.okButton != null) {
                alertDialog.setButton2(flash.okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A flash with a button but no link only closes the dialog.
                        if (flash.link != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(flash.link));
                            startActivity(browserIntent);
                        }
                    }
                });
            }

            alertDialog.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The API singleton is initialised with the application context before onStart runs the
        // task that calls loadWebsite.
        ApiImpl.getInstance().init(App.getAppContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so each return to this screen logs another launch event and
        // reloads.
        JSONObject result = new JSONObject();
        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("UDID", Installation.id(this));
            // Dash-joined, e.g. SDK 10 gives "10-" followed by package, version name, version code
            // and the fixed suffix.
            String programVersion = new StringBuilder()
                    .append(Build.VERSION.SDK_INT)
                    .append("-")
                    .append(getPackageName())
                    .append("-")
                    .append(Installation.appVersion(this))
                    .append("-")
                    .append(Installation.appVersionCode(this))
                    .append("-")
                    .append("1.1.4")
                    .toString();

            deviceObject.put("ProgramVersion", programVersion);
            result.put("DeviceObject", deviceObject);
        } catch (JSONException e) {
            // On a JSON failure the partly filled result is still sent as the event label.
            e.printStackTrace();
        }

		EasyTracker.getTracker().trackEvent("Other", "AppLaunch", result.toString(), 0);

        if (Util.isOnline()) {
            new LoadViewTask(this).execute();
        } else {
            Util.showAlertDialog(this);
        }
    }

    private class LoadViewTask extends BaseTask {
        private LoadViewTask(Context context) {
            super(context);
        }

        // A non-null result is a flash message that is shown instead of opening the home screen.
        @Override
        public Object doWork(Object... objects) throws Exception {
            Api.Flash flash = null;
            try {
                JSONObject deviceObject = new JSONObject();
                // Any Api.Flash thrown here is caught below; other exceptions leave doWork and go
                // to onError.
                ApiImpl.getInstance().loadWebsite(deviceObject);
            } catch (Api.Flash error) {
                flash = error;
                Message flashMessage = new Message();
                flashMessage.obj = flash;
                flashHandler.sendMessage(flashMessage);
                // Returning the flash makes onResult skip HomeActivity so the dialog stays
                // visible.
                return flash;
            }

            // Registration is requested only when the stored registration id is empty.
            if (C2DMessaging.getRegistrationId(LoadingScreenActivity.this).equals("")) {
                new RegisterMobileUserTask().execute();
            }

            return flash;
        }

        @Override
        public void onResult(Object result) {
            if (result == null) {
                Intent intent = new Intent();
                intent.setClass(LoadingScreenActivity.this, HomeActivity.class);
                startActivity(intent);
                // Zero animation resources turn off the transition into HomeActivity.
                overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            Util.showAlertDialog(LoadingScreenActivity.this);
        }
    }

    private class RegisterMobileUserTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Runs off the UI thread in doInBackground; the result is ignored and null is
            // returned.
            C2DMessaging.register(LoadingScreenActivity.this, "c2dm-sender@mail.example");
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }
}
