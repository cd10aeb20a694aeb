/*
 * Runnable that asks the application, reached through the friends list fragment, to refresh its
 * data.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendsListFragment;

public class FriendsListRefreshRunnable implements Runnable {

	final FriendsListFragment fragment;
	
	public FriendsListRefreshRunnable(FriendsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.application.refreshData();
	}

}
