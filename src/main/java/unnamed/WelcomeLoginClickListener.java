/*
 * A click on the attached view starts login validation through WelcomeActivity.accessValidateLogin
 * for the held activity.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.WelcomeActivity;

public class WelcomeLoginClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    public WelcomeLoginClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WelcomeActivity.accessValidateLogin(activity);
    }
}
