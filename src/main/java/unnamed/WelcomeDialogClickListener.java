/*
 * A click on the dialog, whichever button, dismisses it, records the first run in the session
 * store for this activity, and then starts the login through WelcomeActivity.accessStartLogin.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.WelcomeActivity;

public class WelcomeDialogClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    public WelcomeDialogClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WelcomeActivity.getApp(activity).getSessionStore().recordFirstRun(activity);
        WelcomeActivity.accessStartLogin(activity);
    }
}
