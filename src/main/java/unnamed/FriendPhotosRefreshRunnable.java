/*
 * Runnable that asks the application, reached through the photos fragment, to refresh its data.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendPhotosFragment;

public class FriendPhotosRefreshRunnable implements Runnable {

	final FriendPhotosFragment fragment;
	
	public FriendPhotosRefreshRunnable(FriendPhotosFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.application.refreshData();
	}

}
