package unnamed;

import com.dormeto.atrium.MainActivity;

/**
 * Posted so that the news tab's refresh animation is started through the activity.
 */
public class RefreshRunnable implements Runnable {
    final MainActivity activity;

    public RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startRefreshAnimation();
    }
}
