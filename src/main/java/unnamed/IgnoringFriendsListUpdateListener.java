/*
 * TaskCallback that stores the given OperationsLayer and ignores completion: neither success nor a
 * failure with its Throwable changes any state.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

public class IgnoringFriendsListUpdateListener implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringFriendsListUpdateListener(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
