package com.elvovel.activity;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives the classes without a context of their own the app's context.
 */
public class App extends Application {

    private static Context context;

    /** set when the push registration id has been sent to the server */
    public static boolean isRegistredForPush;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
