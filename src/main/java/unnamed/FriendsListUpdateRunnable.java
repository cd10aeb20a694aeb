/*
 * Runnable that notifies the friends list adapter of changed data, which rebuilds its rows, and
 * then shows the list.
 */
package unnamed;

import com.dormeto.atrium.ui.FriendsListFragment;

public class FriendsListUpdateRunnable implements Runnable {

	final FriendsListFragment fragment;
	
	public FriendsListUpdateRunnable(FriendsListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FriendsListFragment.getAdapter(fragment).notifyDataSetChanged();
		fragment.setListShown(true);
	}

}
