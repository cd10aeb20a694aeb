/*
 * Narrows a FriendsAdapter to friends matching a lower-cased query prefix. It scans in the
 * background and applies each change on the main thread through progress updates. When the
 * adapter's source has a loaded parent list, positions that do not match are published as Integers
 * to be removed. Otherwise, matching User objects from a snapshot of the friend list are published
 * to be added. The source is then marked loaded.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FilterTask extends AsyncTask<Void, Object, Void>
{
	final FriendsAdapter adapter;
	private String query;

	// region Constructors

	FilterTask(final FriendsAdapter adapter, final String query)
	{
		this.adapter = adapter;
		this.query = query.toLowerCase();
	}

	// endregion

	// region Overriden

	protected Void filterInBackground(final Void... args)
	{
		final ItemBuffer buffer = this.adapter.getSource();

		if (buffer.hasParent() && buffer.getParent().isLoaded())
		{
			final List friends = buffer.getParent().getItems();

			// Positions are published from highest to lowest, so applying each removal in that
			// order does not shift the positions still to come.
			for (int i = friends.size() - 1; i >= 0; --i)
			{
				final User friend = (User) friends.get(i);

				if (!friend.matchesPrefix(query))
				{
					publishProgress(Integer.valueOf(i));
				}
			}
		}
		else
		{
			List friendList;
			synchronized (this.adapter.friendList)
			{
				// Copying under the lock lets the scan run without holding it while setFriends may
				// replace the list.
				friendList = new ArrayList(this.adapter.friendList);
			}

			for (final Iterator iterator = friendList.iterator(); iterator.hasNext();)
			{
				final User friend = (User) iterator.next();

				if (friend.matchesPrefix(query))
				{
					publishProgress(friend);
				}
			}

		}

		buffer.setLoaded(true);

		return null;
	}

	@Override
	public void onProgressUpdate(final Object... progress)
	{
		// An Integer payload is a position to remove; any other payload is a User to add.
		if (progress[0] instanceof Integer)
		{
			this.adapter.removeAt(new int[] { ((Integer) progress[0]).intValue() });
		}
		else
		{
			this.adapter.addItems(new User[] { (User) progress[0] });
		}
	}

	// endregion

	@Override
	protected Void doInBackground(final Void... params)
	{
		return filterInBackground(params);
	}
}
