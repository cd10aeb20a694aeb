/*
 * After the stream load succeeds, moves the SyncTask on to its chats step; a failure fails the
 * whole sync.
 */
package unnamed;

class SyncFeedListener implements TaskCallback {
    final SyncTask owner;

    SyncFeedListener(SyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceeded(AppTask task) {
        owner.runChatsStep();
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable e) {
        owner.fail(e);
    }
}
