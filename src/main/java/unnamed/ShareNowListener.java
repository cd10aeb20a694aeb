/*
 * Handles the now button of the tell-friends dialog: it dismisses the dialog and records the
 * sharing in the session store. It then starts a TellFriendsTask that publishes the post in the
 * background and clears the activity's ShareAppTask reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.MainActivity;

class ShareNowListener implements DialogInterface.OnClickListener {
    final ShareAppTask task;

    ShareNowListener(ShareAppTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.getApp(this.task.activity).getSessionStore().submitSharing();
        new TellFriendsTask(this.task.activity).execute(new Void[]{null, null, null});
        MainActivity.setShareAppTask(this.task.activity, null);
    }
}
