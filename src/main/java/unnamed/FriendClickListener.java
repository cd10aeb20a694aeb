/*
 * Forwards a tap on a friends-list row to the fragment's callbacks as the selected User. It does
 * nothing when the fragment has no callbacks.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.ui.FBUserListFragment;

public class FriendClickListener implements AdapterView.OnItemClickListener
{
	final FBUserListFragment fragment;

	// region Constructor

	/**
	 * Constructs a new FriendClickListener.
	 */
	public FriendClickListener(final FBUserListFragment fragment)
	{
		this.fragment = fragment;
	}

	// endregion

	// region Overridden

	@Override
	public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id)
	{
		if (FBUserListFragment.getCallbacks(this.fragment) != null)
		{
			try
			{
				final User friend = (User) FBUserListFragment.getAdapter(this.fragment).getItem(position);

				// The callbacks are looked up again right before use, and a null item is never
				// forwarded.
				if ((friend != null) && (FBUserListFragment.getCallbacks(this.fragment) != null))
				{
					FBUserListFragment.getCallbacks(this.fragment).onFriendSelected(friend);
				}
			}
			catch (final Throwable e)
			{
				Log.e(FBUserListFragment.getLogTag(), "Failed to notify listener about selected user!");
			}
		}
	}

	// endregion
}
