// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /**
     * Ignores the configuration resource, while Google Analytics builds the tracker's settings
     * from that XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
