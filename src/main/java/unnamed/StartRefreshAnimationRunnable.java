/*
 * Starts the refresh animation on the news tab's menu item through AnimationHelper.
 */
package unnamed;

import com.dormeto.atrium.MainActivity;

public class StartRefreshAnimationRunnable implements Runnable {
    final MainActivity activity;

    public StartRefreshAnimationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The menu item can be null, for example before the menu exists; then nothing happens.
        if (MainActivity.getNewsTab(activity).menuItem != null) {
            AnimationHelper.startRefreshAnimation(activity, MainActivity.getNewsTab(activity).menuItem);
        }
    }
}
