/*
 * Keeps at most one indeterminate ProgressDialog per helper. show replaces any open dialog and
 * dismiss closes and forgets it, with a lock serializing both.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {
    
    private ProgressDialog dialog;
    private Context context;
    /**
     * A fair lock hands itself to waiting threads in arrival order.
     */
    private Lock lock = new ReentrantLock(true);

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public void dismiss() {
        lock.lock();
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
                // Clearing the field makes a repeated dismiss a no-op.
                this.dialog = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public void showMessage(int resId) {
        show(context.getString(resId), null, null, null);
    }

    public void show(String message, String button, DialogInterface.OnClickListener handler, DialogInterface.OnDismissListener dismisser) {
        lock.lock();
        try {
            // The old dialog is closed before being replaced, so two never stay open from one
            // helper.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            this.dialog = new ProgressDialog(context);
            this.dialog.setMessage(message);
            this.dialog.setIndeterminate(true);
            // The button is added only when both label and handler are given, so showMessage
            // yields a dialog without buttons.
            if (button != null && handler != null) {
                this.dialog.setButton(button, handler);
            }
            if (dismisser != null) {
                this.dialog.setOnDismissListener(dismisser);
            }
            this.dialog.show();
        } finally {
            lock.unlock();
        }
    }
}
