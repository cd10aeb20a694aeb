/*
 * After friend requests load, moves the SyncTask on to its feed step; a failure fails the whole
 * sync.
 */
package unnamed;

class SyncFriendsListener implements TaskCallback {
    final SyncTask owner;

    SyncFriendsListener(SyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
        owner.runFeedStep();
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable e) {
        owner.fail(e);
    }
}
