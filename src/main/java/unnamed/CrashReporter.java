/*
 * Uncaught-exception handler that logs the error and reports its message to Analytics. It then
 * either restarts the app or passes the exception to the default crash handler, and the session
 * store's last-crash timestamp decides which.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	final FBApplication application;
	public CrashReporter(FBApplication application) {
		this.application = application;		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("DORMETO", "Unexpected error occurred!", ex);

		Map<String, String> params = new HashMap<String, String>();
		// The message can be null; HashMap accepts null values.
		params.put("message", ex.getMessage());
		Analytics.logEventWithParams("error_UncaughtException", params);

		long now = System.currentTimeMillis();
		//Only restart the app if the last crash occurred at least 5 seconds ago.
		if (now > application.getSessionStore().getLastCrashTimestamp() + 5000L) {
			application.getSessionStore().setLastCrashTimestamp(now);
			application.restartApp();
		} else {
			FBApplication.getDefaultCrashHandler(application).uncaughtException(thread, ex);
		}
	}
}
