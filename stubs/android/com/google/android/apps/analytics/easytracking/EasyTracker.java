// Stand-in for com.google.android.apps.analytics.easytracking.EasyTracker (Google Analytics for Android, EasyTracker).
// Sends nothing: each call the app makes is written to android.util.Log with the tag "EasyTracker".
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static final EasyTracker TRACKER = new EasyTracker();

    public static EasyTracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
        Log.d(TAG, "setContext " + context.getClass().getName());
    }

    public void trackActivityStart(Activity activity) {
        Log.d(TAG, "trackActivityStart " + activity.getClass().getName());
    }

    public void trackActivityStop(Activity activity) {
        Log.d(TAG, "trackActivityStop " + activity.getClass().getName());
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.d(TAG, "trackEvent " + category + " / " + action + " / " + label + " / " + value);
    }
}
