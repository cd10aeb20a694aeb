/*
 * Task callback built around an OperationsLayer that swallows each outcome; onTaskSucceeded and
 * onTaskFailed both return without acting on the task.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

public class IgnoringOperationListener implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringOperationListener(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
