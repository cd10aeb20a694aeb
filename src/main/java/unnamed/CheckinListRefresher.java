/*
 * Runnable that tells the check-in list adapter its data changed, then calls setLoadingState with
 * true on the activity.
 */
package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinListRefresher implements Runnable {
	final CheckinActivity activity;
	
	public CheckinListRefresher(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
		CheckinActivity.setLoadingState(activity, true);		
	}
}
