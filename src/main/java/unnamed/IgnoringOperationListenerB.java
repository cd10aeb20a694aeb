package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

/**
 * TaskCallback whose success and failure methods both do nothing, so results and errors are
 * discarded.
 */
public class IgnoringOperationListenerB implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringOperationListenerB(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
