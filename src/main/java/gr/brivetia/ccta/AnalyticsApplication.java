/*
 * Holds process-wide search and filter state for the profile, paper, session and agenda screens in
 * static fields, and sets up MultiDex and the Google Analytics instance when the app process
 * starts. The static fields live as long as the process does, so whatever one screen writes there
 * is what the next screen reads.
 */
package gr.brivetia.ccta;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    /**
     * Search and filter values start as "" and 0 and keep their last value until the process ends,
     * because they are static.
     */
    public static String search_word_profile = "";

    public static String search_word_paper = "";
    public static int category_paper = 0;
    public static int theme_paper = 0;

    public static String search_word_session = "";
    public static int category_session = 0;
    public static int theme_session = 0;
    public static int time_session = 0;
    public static int room_session = 0;

    public static String search_word_agenda = "";
    public static int category_agenda = 0;
    public static int theme_agenda = 0;
    public static int time_agenda = 0;
    public static int room_agenda = 0;

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can be loaded by anything the app starts later.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so it is fetched from the application context once per process.
        sAnalytics = GoogleAnalytics.getInstance(this);
    }

    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
        }
        return sTracker;
    }
}
