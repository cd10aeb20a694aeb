/*
 * Leaves the welcome screen for the main screen: the tab, user, post and chat ids and the shared
 * text held by the welcome activity go to MainActivity.createIntent with a true flag. Finishing
 * afterwards takes the welcome screen off the back stack.
 */
package unnamed;

import com.dormeto.atrium.MainActivity;
import com.dormeto.atrium.WelcomeActivity;

public class WelcomeStartMainRunnable implements Runnable {

    final WelcomeActivity activity;

    public WelcomeStartMainRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(MainActivity.createIntent(activity,
                WelcomeActivity.getActiveTabId(activity),
                WelcomeActivity.getUserId(activity),
                WelcomeActivity.getPostId(activity),
                WelcomeActivity.getChatId(activity),
                WelcomeActivity.getSharedText(activity), true));
        activity.finish();
    }
}
