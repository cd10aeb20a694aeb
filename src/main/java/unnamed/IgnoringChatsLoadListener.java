/*
 * Task callback that keeps an OperationsLayer but ignores both outcomes: success and failure,
 * including the Throwable, are accepted and dropped without effect.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

public class IgnoringChatsLoadListener implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringChatsLoadListener(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
