/*
 * Handles the later button of the tell-friends dialog: it dismisses the dialog, clears the
 * activity's ShareAppTask reference and logs a ShareRequestCanceled analytics event.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.MainActivity;

class ShareLaterListener implements DialogInterface.OnClickListener {
    final ShareAppTask task;

    ShareLaterListener(ShareAppTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.setShareAppTask(this.task.activity, null);
        Analytics.logEvent("ShareRequestCanceled");
    }
}
