/*
 * Runnable that notifies the fragment's adapter of changed data and then shows the list, so
 * refreshed rows appear together.
 */
package unnamed;

import com.dormeto.atrium.ui.FBUserListFragment;

public class FbUserListUpdateRunnable implements Runnable {

	final FBUserListFragment fragment;
	
	public FbUserListUpdateRunnable(FBUserListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FBUserListFragment.getAdapter(fragment).notifyDataSetChanged();
		fragment.setListShown(true);
	}

}
