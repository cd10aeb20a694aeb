package unnamed;

import android.app.Activity;

/**
 * Reports each resumed screen to analytics.
 */
public class ActivityTracker {
    public static void init(Activity activity) {
        Analytics.logEvent(activity.getClass().getSimpleName());
    }
}
