/*
 * Application subclass that keeps a static reference to itself and sends Google Analytics screen
 * views through the APP tracker obtained from AnalyticsTrackerHolder.
 */
package com.garvatro.tix_tm.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import unnamed.AnalyticsTrackerHolder;

public class AnalyticsApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static AnalyticsApplication instance;

    public static final String TAG = "AnalyticsApplication";

    public static synchronized AnalyticsApplication getInstance() {
        return instance;
    }

    public void sendScreenView(final String screen) {
        final Tracker tracker = getDefaultTracker();
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Google Analytics to send queued hits now instead of waiting for its periodic
        // dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public synchronized Tracker getDefaultTracker() {
        return AnalyticsTrackerHolder.getInstance().getTracker(AnalyticsTrackerHolder.Target.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The holder is initialized with this application context before any tracker is requested
        // from it.
        AnalyticsTrackerHolder.initialize(this);
        AnalyticsTrackerHolder.getInstance().getTracker(AnalyticsTrackerHolder.Target.APP);
    }
}
