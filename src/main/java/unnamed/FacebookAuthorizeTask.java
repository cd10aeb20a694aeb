/*
 * Runnable that starts Facebook SDK authorization with the shared permission list and reports the
 * outcome to the dialog listener it was built with.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.facebook.android.Facebook;
import com.dormeto.atrium.layers.OperationsLayer;

public class FacebookAuthorizeTask implements Runnable {
    final OperationsLayer operationsLayer;
    final Context context;
    final Facebook.DialogListener listener;

    public FacebookAuthorizeTask(OperationsLayer operationsLayer, Context context, Facebook.DialogListener listener) {
        this.operationsLayer = operationsLayer;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The context is cast to Activity, so the task must be built with an Activity, or run
        // throws ClassCastException.
        operationsLayer.getFacebook().authorize(
                (Activity) context,
                FacebookPermissions.PERMISSIONS,
                -1,
                listener);
    }
}
