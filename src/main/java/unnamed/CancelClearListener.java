/*
 * Handles the negative button of the clear-cache confirmation dialog by only dismissing it, so
 * nothing gets cleared.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClearListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener parent;

    CancelClearListener(ClearCacheClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
