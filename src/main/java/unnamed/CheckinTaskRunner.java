package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinTaskRunner implements Runnable {
	final CheckinActivity activity;
	public CheckinTaskRunner(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Resets the action view of the activity's refresh item.
		AnimationHelper.resetActionView(
                CheckinActivity.getRefreshItem(activity));
	}
}
