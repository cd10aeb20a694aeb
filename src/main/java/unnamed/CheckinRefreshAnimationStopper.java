/*
 * Runnable that resets the action view of the check-in activity's refresh item through
 * AnimationHelper; it does not check the item for null.
 */
package unnamed;

import com.dormeto.atrium.CheckinActivity;

public class CheckinRefreshAnimationStopper implements Runnable {
	final CheckinActivity activity;
	public CheckinRefreshAnimationStopper(CheckinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AnimationHelper.resetActionView(
                CheckinActivity.getRefreshItem(activity));
	}
}
