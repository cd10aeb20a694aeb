/*
 * Switches the welcome screen into its connecting state: the progress bar and the status line with
 * the connect message become visible, and the login button is removed from the layout.
 * WelcomeShowContentRunnable reverses these visibility changes.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.R;
import com.dormeto.atrium.WelcomeActivity;

public class WelcomeConnectFacebookRunnable implements Runnable {

    final WelcomeActivity activity;

    public WelcomeConnectFacebookRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WelcomeActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
        WelcomeActivity.getLoginButton(activity).setVisibility(View.GONE);
        WelcomeActivity.getLoginStatus(activity)
                .setText(R.string.login_status_connect_facebook);
        WelcomeActivity.getLoginStatus(activity).setVisibility(
                View.VISIBLE);
    }
}
