/*
 * Runnable that notifies the friends list adapter of changed data, which rebuilds its rows, and
 * then shows the list.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendsListFragment;

public class FriendsListRefreshTask implements Runnable {

	final FriendsListFragment fragment;
	
	public FriendsListRefreshTask(FriendsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FriendsListFragment.getAdapter(fragment).notifyDataSetChanged();
		fragment.setListShown(true);
	}

}
