/*
 * Sets the welcome screen's login status text to the cache-data message; because it touches a
 * view, it must run on the UI thread.
 */
package unnamed;

import com.dormeto.atrium.R;
import com.dormeto.atrium.WelcomeActivity;

public class WelcomeCacheStatusRunnable implements Runnable {

    final WelcomeActivity activity;

    public WelcomeCacheStatusRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WelcomeActivity.getLoginStatus(activity).setText(
                R.string.login_status_cache_data);
    }
}
