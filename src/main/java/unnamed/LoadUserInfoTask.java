package unnamed;

import com.dormeto.atrium.FBApplication;

/**
 * The Class LoadUserInfoTask is responsible for fetching basic FB user info.
 */
class LoadUserInfoTask extends AppTask {

    /** The login task reference. */
    final FbLoginTask loginTask;

    /**
     * Instantiates a new load user info task.
     * 
     * @param loginTask
     *            the login task instance
     * @param listener
     *            the task listener
     * @param application
     *            the application instance
     */
    public LoadUserInfoTask(FbLoginTask loginTask, TaskCallback listener,
            FBApplication application) {
        super("LoadUserInfoTask", null, listener, application);
        this.loginTask = loginTask;
    }

    /**
     * Fetches the current user and makes them the current user of the app.
     */
    @Override
    protected void execute() {
        app.loadCurrentUser();
    }
}
