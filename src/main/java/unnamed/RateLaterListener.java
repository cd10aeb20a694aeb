/*
 * Handles the later button of the rating dialog: it dismisses the dialog, logs a
 * RatingRequestCanceled analytics event and clears the activity's RateAppTask reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.dormeto.atrium.MainActivity;

class RateLaterListener implements DialogInterface.OnClickListener {
    final RateAppTask task;

    RateLaterListener(RateAppTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.logEvent("RatingRequestCanceled");
        MainActivity.setRateAppTask(this.task.activity, null);
    }
}
