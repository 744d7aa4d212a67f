/*
 * Keeps one analytics Tracker for the whole app. It is made from the tracking id string resource
 * on the first getDefaultTracker call and returned on every later one. The method is synchronized
 * so that two threads calling it first cannot each make a Tracker.
 */
package com.velririx.windows.launcher.ten;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mp.win.launcher.R;

public class MyApplication extends Application {
    private Tracker mTracker;

    /**
     * Gets the default Tracker for this Application, made on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
