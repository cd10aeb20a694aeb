/*
 * Runnable that tells the fragment's adapter its data changed, then shows the list, so the rows
 * are redrawn before the list is revealed.
 */
package unnamed;

import com.dormeto.atrium.ui.FBUserListFragment;

public class FbUserListRefreshRunnable implements Runnable {

	final FBUserListFragment fragment;
	
	public FbUserListRefreshRunnable(FBUserListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FBUserListFragment.getAdapter(fragment).notifyDataSetChanged();
		fragment.setListShown(true);
	}

}
