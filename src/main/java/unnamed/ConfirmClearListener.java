/*
 * Handles the yes button of the clear-cache dialog: it dismisses the dialog and starts a
 * ClearImageCacheTask on the settings activity held by the parent listener.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmClearListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener parent;

    ConfirmClearListener(ClearCacheClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ClearImageCacheTask(this.parent.activity).execute(new Void[]{null, null});
    }
}
