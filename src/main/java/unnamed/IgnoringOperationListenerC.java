package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

/**
 * TaskCallback whose success and failure methods both do nothing. Task outcomes are discarded.
 */
public class IgnoringOperationListenerC implements TaskCallback {
    final OperationsLayer operationsLayer;

    public IgnoringOperationListenerC(OperationsLayer operationsLayer) {
        this.operationsLayer = operationsLayer;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
    }
}
