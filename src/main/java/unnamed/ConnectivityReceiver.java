/*
 * Android broadcast receiver that, on every broadcast it is registered for, asks BaseApplication
 * to refresh the network state of the application given at construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormeto.atrium.layers.BaseApplication;

public class ConnectivityReceiver extends BroadcastReceiver {
    final BaseApplication application;

    public ConnectivityReceiver(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseApplication.refreshNetworkState(application, true);
    }
}
