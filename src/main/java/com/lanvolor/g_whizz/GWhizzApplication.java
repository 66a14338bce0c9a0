/*
 * Keeps one analytics Tracker for the whole process. It is built lazily on the first
 * getDefaultTracker call from a tracking id read through FileOps, and every later caller gets that
 * same object.
 */
package com.lanvolor.g_whizz;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lanvolor.g_whizz.Utilities.FileOps;

import java.io.IOException;

import org.json.JSONException;

/**
 * Holds the one analytics Tracker of this run.
 */
public class GWhizzApplication extends Application {

    /**
     * Null until a first call succeeds. It stays null after a failed read, so the next call tries
     * again.
     */
    private Tracker mTracker;

    /**
     * The first call makes the Tracker from the tracking id in the data file's "Analytics" block
     * for this package, so MainActivity.PACKAGE_NAME must be set; later calls return the same one.
     */
    synchronized public Tracker getDefaultTracker(Context context) {
        if (mTracker == null) {
            try {
                // The Tracker is bound to the application itself; the passed context is used only
                // to read the id.
                mTracker = GoogleAnalytics.getInstance(this)
                        .newTracker(FileOps.loadAnalyticsStringForKey(context, "tracking_id"));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return mTracker;
    }
}
