/*
 * Negative-button handler for the check-in dialog; it only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class CheckinCancelListener implements DialogInterface.OnClickListener {
    final CheckinItemClickListener parent;

    CheckinCancelListener(CheckinItemClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
