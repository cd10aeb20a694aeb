/*
 * Ends the connecting state of the welcome screen: the progress bar and status line are removed
 * from the layout, and the login button becomes visible again.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.WelcomeActivity;

public class WelcomeShowContentRunnable implements Runnable {
    final WelcomeActivity activity;

    public WelcomeShowContentRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WelcomeActivity.getProgressBar(activity).setVisibility(View.GONE);
        WelcomeActivity.getLoginStatus(activity).setVisibility(View.GONE);
        WelcomeActivity.getLoginButton(activity).setVisibility(View.VISIBLE);
    }
}
