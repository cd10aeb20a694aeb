package unnamed;

import com.dormeto.atrium.MainActivity;

public class StopRefreshAnimationRunnable implements Runnable {
    final MainActivity activity;

    public StopRefreshAnimationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resets the news tab menu item's action view that StartRefreshAnimationRunnable animated.
        AnimationHelper.resetActionView(MainActivity.getNewsTab(activity).menuItem);
    }
}
