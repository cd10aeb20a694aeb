/*
 * Runnable that calls resumeAll on the application object obtained from the check-in activity.
 */
package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinRefresher implements Runnable {
	final CheckinActivity activity;
	public CheckinRefresher(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
        CheckinActivity.getApp(activity).resumeAll();
	}
}
