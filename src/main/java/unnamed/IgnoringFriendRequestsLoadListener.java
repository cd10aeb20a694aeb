/*
 * Task callback holding an OperationsLayer whose success and failure handlers are both empty, so
 * every task result and error is discarded.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

public class IgnoringFriendRequestsLoadListener implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringFriendRequestsLoadListener(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
