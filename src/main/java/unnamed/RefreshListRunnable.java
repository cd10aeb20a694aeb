/*
 * Tells the fragment's adapter that its data changed, then shows the list in place of the loading
 * state.
 */
package unnamed;

import com.dormeto.atrium.ui.FBUserListFragment;

public class RefreshListRunnable implements Runnable
{
	final FBUserListFragment fragment;

	// region Constructor

	public RefreshListRunnable(final FBUserListFragment fragment)
	{
		this.fragment = fragment;
	}

	// endregion

	// region Overriden

	@Override
	public void run()
	{
		FBUserListFragment.getAdapter(this.fragment).notifyDataSetChanged();
		this.fragment.setListShown(true);
	}

	// endregion
}
