/*
 * Receives the outcome of the Facebook login dialog started by a FbLoginTask and moves that task
 * on. Cancel and Facebook errors fail the task as CANCELED, dialog errors as SLOW_CONNECTION. On
 * success the access token is saved in the session store, a graph client is built and installed as
 * the session, the welcome screen shows its loading state, and a LoadUserInfoTask is queued whose
 * UserInfoTaskListener later completes or fails the same login task.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.dormeto.atrium.WelcomeActivity;
import com.restfb.DefaultJsonMapper;

/**
 * The listener responsible for handling Facebook login events. Basically
 * implements the {@link Facebook.DialogListener}.
 */
class FbDialogListener implements Facebook.DialogListener {
    
    /** Reference to our login task. */
    final FbLoginTask task;

    /**
     * Instantiates a new FB dialog listener.
     * 
     * @param task
     *            the login task instance
     */
    FbDialogListener(FbLoginTask task) {
        this.task = task;
    }

    /* (non-Javadoc)
     * @see com.facebook.android.Facebook.DialogListener#onCancel()
     */
    @Override
    public void onCancel() {
        task.fail(new LoginException(LoginErrorType.CANCELED, null));
    }

    /* (non-Javadoc)
     * @see com.facebook.android.Facebook.DialogListener#onComplete(android.os.Bundle)
     */
    @Override
    public void onComplete(Bundle bundle) {
        String accessToken = bundle.getString("access_token");

        // The graph client below reads the token back from the session store rather than from the
        // bundle, so this write must come first.
        task.application.getSessionStore().setOauthToken(accessToken);

        task.application.setSession(
                new DefaultGraphClient(
                        task.application.getSessionStore().getOauthToken(),
                        new NetworkHttpFetcher(task.application),
                        new DefaultJsonMapper()
                ),
                accessToken
        );

        Log.d(task.tag, "Access token received");

        final Activity activity = task.application.getForegroundActivity();

        // Only a WelcomeActivity in front gets the loading indicator; any other foreground
        // activity, or none, is skipped.
        if (activity instanceof WelcomeActivity) {
            ((WelcomeActivity) activity).showLoading();
        }

        task.application.enqueueRequest(new LoadUserInfoTask(task, new UserInfoTaskListener(this), task.application));
    }

    /* (non-Javadoc)
     * @see com.facebook.android.Facebook.DialogListener#onError(com.facebook.android.DialogError)
     */
    @Override
    public void onError(DialogError e) {
        task.fail(new LoginException(LoginErrorType.SLOW_CONNECTION, e));
    }

    /* (non-Javadoc)
     * @see com.facebook.android.Facebook.DialogListener#onFacebookError(com.facebook.android.FacebookError)
     */
    @Override
    public void onFacebookError(FacebookError e) {
        task.fail(new LoginException(LoginErrorType.CANCELED, null));
    }
}
