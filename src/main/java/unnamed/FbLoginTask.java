package unnamed;

import com.dormeto.atrium.FBApplication;

/**
 * The Class FbLoginTask is responsible for logging the user with their FB
 * account to FB SDK.
 */
public class FbLoginTask extends LoginTask {

    /**
     * Instantiates a new FB login task.
     * 
     * @param application
     *            the FB application instance
     * @param listener
     *            the task listener
     */
    public FbLoginTask(FBApplication application, LoginTaskListener listener) {
        super(LoginPhase.FB_LOGIN, application, listener);
    }

    /**
     * Fails at once without connectivity or in the background, since authorization needs a
     * foreground activity.
     */
    @Override
    protected void execute() {
        if (!application.isConnected()) {
            fail(new LoginException(LoginErrorType.NO_CONNECTION, null));
        } else if (!application.isForeground()) {
            fail(new LoginException(LoginErrorType.BACKGROUND_LOGIN_ATTEMPT, null));
        } else {
            // The last argument is true only when no access token is stored yet.
            application.authorizeFacebook(application.getForegroundActivity(), new FbDialogListener(this),
                    TextHelper.isEmpty(application.getSessionStore().getOauthToken()));
        }
    }
}
