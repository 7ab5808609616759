/*
 * Keeps a single process-wide holder that lazily creates and caches one analytics Tracker per
 * Target. initialize builds the holder from the caller's context, getInstance hands it back, and
 * getTracker builds the APP tracker from the global_tracker XML configuration on first request and
 * reuses it afterwards. The static methods lock on the class and getTracker locks on the instance,
 * so the singleton field and the tracker map are each read and written under one lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garvatro.tix_tm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of analytics trackers. initialize must be called exactly once before
 * getInstance, and both throw otherwise.
 */
public final class AnalyticsTrackerHolder {
    /**
     * Filled on first request per target and never cleared, so each target maps to one tracker for
     * the life of the holder.
     */
    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context appContext;
    private static AnalyticsTrackerHolder instance;

    /**
     * Don't instantiate directly - use {@link #getInstance()} instead.
     */
    private AnalyticsTrackerHolder(Context context) {
        // Keeping the application context instead of the caller's avoids holding an Activity alive
        // for as long as the singleton exists.
        appContext = context.getApplicationContext();
    }

    public static synchronized AnalyticsTrackerHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTrackerHolder(context);
    }

    public enum Target {

        APP
    }

    public synchronized Tracker getTracker(Target target) {
        // The containsKey check means creation happens once per target, and the method lock stops
        // two threads from both creating one.
        if (!trackers.containsKey(target)) {
            switch (target) {

                case APP:
                    Tracker tracker = GoogleAnalytics
                            .getInstance(appContext)
                            .newTracker(R.xml.global_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }
}
