/*
 * Stand-in for Google Analytics' GoogleAnalytics: the tracking service's served client is built
 * on AndroidX, which this support-library app doesn't use. One instance per process; it tracks
 * nothing.
 */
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
}
