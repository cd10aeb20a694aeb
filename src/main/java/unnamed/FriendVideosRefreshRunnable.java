/*
 * Runnable that asks the application, reached through the videos fragment, to refresh its data.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendVideosFragment;

public class FriendVideosRefreshRunnable implements Runnable {

	final FriendVideosFragment fragment;
	
	public FriendVideosRefreshRunnable(FriendVideosFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.application.refreshData();
	}

}
