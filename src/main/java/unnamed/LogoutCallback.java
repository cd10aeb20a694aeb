/*
 * Task callback that logs out from the given context on both success and failure, so the logout
 * happens whatever the task's outcome.
 */
package unnamed;

import android.content.Context;

import com.dormeto.atrium.FBApplication;

public class LogoutCallback implements TaskCallback {
	final FBApplication application;
	final Context context;
	
	public LogoutCallback(FBApplication application, Context context) {
		this.application = application;
		this.context = context;
	}
	
    @Override
    public void onTaskSucceeded(AppTask task) {
    	FBApplication.logoutFromContext(application, context); 
    }

    @Override
    public void onTaskFailed(AppTask task, Throwable error) {
        FBApplication.logoutFromContext(application, context);
    }
}
