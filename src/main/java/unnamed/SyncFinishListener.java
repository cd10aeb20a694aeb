/*
 * Final sync step: after chats load, starts the service timer with a null argument, then completes
 * the SyncTask; a failure fails it.
 */
package unnamed;

class SyncFinishListener implements TaskCallback {
    final SyncTask owner;

    SyncFinishListener(SyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
        owner.application.startServiceTimer(null);

        owner.complete();
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable e) {
        owner.fail(e);
    }
}
