/*
 * Runnable that starts AnimationHelper's refresh animation on the check-in activity's refresh menu
 * item.
 */
package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinRefreshAnimationStarter implements Runnable {
	final CheckinActivity activity;
	
	public CheckinRefreshAnimationStarter(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Does nothing while the activity has no refresh item.
		if(CheckinActivity.getRefreshItem(activity) != null) {
			AnimationHelper.startRefreshAnimation(activity,
	        		CheckinActivity.getRefreshItem(activity));
		}
	}
}
