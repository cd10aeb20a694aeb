/*
 * Handles the "no" answer to the GPS-disabled prompt by cancelling the dialog and nothing else.
 */
package unnamed;

import android.content.DialogInterface;

class GpsDialogCancelListener implements DialogInterface.OnClickListener {
    final GpsDisabledDialogRunnable parent;

    GpsDialogCancelListener(GpsDisabledDialogRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
