/*
 * Runnable that asks the application, reached through the timeline fragment, to refresh its data.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendTimelineFragment;

public class FriendTimelineRefreshRunnable implements Runnable {

	final FriendTimelineFragment fragment;
	
	public FriendTimelineRefreshRunnable(FriendTimelineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.application.refreshData();
	}

}
