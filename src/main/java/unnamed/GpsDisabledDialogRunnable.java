/*
 * Shows a prompt on the check-in screen saying GPS is disabled. "Yes" opens the system location
 * settings through GpsSettingsListener, and "no" closes the prompt through
 * GpsDialogCancelListener.
 */
package unnamed;

import android.app.AlertDialog;

import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.CheckinFragment;

public class GpsDisabledDialogRunnable implements Runnable {
    final CheckinFragment fragment;

    public GpsDisabledDialogRunnable(CheckinFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder =
            new AlertDialog.Builder(fragment.getActivity());
        // The prompt is not cancelable, so the user must pick one of its two buttons to leave it.
        builder.setMessage(R.string.gps_disabled)
               .setCancelable(false)
               .setPositiveButton(R.string.yes,
                                  new GpsSettingsListener(this))
               .setNegativeButton(R.string.no,
                                  new GpsDialogCancelListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
