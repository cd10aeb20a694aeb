package unnamed;

import com.dormeto.atrium.FBApplication;

/**
 * The Class SyncTask is responsible for loading user data from FB.
 */
public class SyncTask extends LoginTask {

    /**
     * Instantiates a new sync task.
     * 
     * @param application
     *            our application instance
     * @param listener
     *            the task listener
     */
    public SyncTask(FBApplication application, LoginTaskListener listener) {
        super(LoginPhase.SYNC, application, listener);
    }

    /**
     * Runs the first sync step.
     */
    private void beginSync() {
        // Steps chain through callbacks: roster, friend requests, stream, then chats; each step
        // checks cancellation before starting.
        if (!isCancelled()) {
            // Opens the last chat only when none is current.
            if (application.getCurrentUser() == null) {
                application.loadCurrentUser();
            }

            application.enqueueRequest(new RosterSyncTask(new SyncBeginListener(this), application));
        }
    }

    /**
     * Runs the friends sync step.
     */
    final void runFriendsStep() {
        // A cancelled task stops the chain here without completing or failing, so the listener
        // hears nothing.
        if (!isCancelled()) {
            application.enqueueRequest(new FriendRequestsLoadTask(
                    new SyncFriendsListener(this), application));
        }
    }

    /**
     * Runs the feed sync step.
     */
    final void runFeedStep() {
        if (!isCancelled()) {
            application.enqueueRequest(new StreamLoadTask(true, new SyncFeedListener(this), application));
        }
    }

    /**
     * Runs the last sync step.
     */
    final void runChatsStep() {
        if (!isCancelled()) {
            application.enqueueRequest(new ChatsLoadTask(new SyncFinishListener(this), application));
        }
    }

    @Override
    protected void execute() {
        beginSync();
    }
}
