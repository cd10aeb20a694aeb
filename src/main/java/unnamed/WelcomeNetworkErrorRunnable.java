/*
 * Shows the network error toast, then has the welcome activity register its connectivity receiver.
 */
package unnamed;

import com.dormeto.atrium.R;
import com.dormeto.atrium.WelcomeActivity;

public class WelcomeNetworkErrorRunnable implements Runnable {
    final WelcomeActivity activity;

    public WelcomeNetworkErrorRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastHelper.show(activity, R.string.error_network);
        activity.registerConnectivityReceiver();
    }
}
