/*
 * After the roster sync step succeeds, starts the friends step of the owning SyncTask; any failure
 * fails the whole sync.
 */
package unnamed;

class SyncBeginListener implements TaskCallback {
    final SyncTask owner;

    SyncBeginListener(SyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
        owner.runFriendsStep();
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable e) {
        owner.fail(e);
    }
}
