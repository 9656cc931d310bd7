// Stand-in for com.google.android.apps.analytics.easytracking.TrackedActivity (Google Analytics for Android):
// an Activity that reports its own start and stop to EasyTracker.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getTracker().trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getTracker().trackActivityStop(this);
    }
}
