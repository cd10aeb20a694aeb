package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinStatusUpdater implements Runnable {
	final CheckinActivity activity;
	
	public CheckinStatusUpdater(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The animation starts only when the activity has a refresh item.
		if(CheckinActivity.getRefreshItem(activity) != null) {
			AnimationHelper.startRefreshAnimation(activity,
	        		CheckinActivity.getRefreshItem(activity));
		}
	}
}
