/*
 * Backs a friends list with a synchronized local list that setFriends replaces. When the adapter
 * is bound, the inherited source supplies counts and items first. filter cancels any running
 * FilterTask and records the query; only when the source is not yet loaded does it start a new
 * FilterTask, which adds or removes rows. getView binds each User to a reused row, showing a
 * placeholder avatar and requesting the real one only while scrolling is idle.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends ItemAdapter
{
	/**
	 * Guarded by its own monitor because FilterTask copies it from a background thread.
	 */
	final List friendList = new ArrayList();
	private FilterTask filterTask;

	// region Constructor

	public FriendsAdapter(final Context context, final AvatarCache store, final AvatarListener avatarListener)
	{
		super(context, store, avatarListener);
	}

	// endregion

	// region public Methods

	/**
	 * Filters the friends by the given query.
	 *
	 * @param query
	 */
	public void filter(String query)
	{
		if (this.filterTask != null)
		{
			// Cancelling first keeps an older query from still publishing rows after the new query
			// takes over.
			filterTask.cancel(true);
		}

		setQuery(query, false);

		// A new filter task is started only while isSourceLoaded() is false.
		if (!isSourceLoaded())
		{
			this.filterTask = new FilterTask(this, query);
			this.filterTask.execute(null, null);
		}
	}

	/**
	 * Replaces the friends shown by the adapter.
	 */
	public void setFriends(final List friendUpdate)
	{
		synchronized (friendList)
		{
			this.friendList.clear();
			this.friendList.addAll(friendUpdate);
		}
		notifyDataSetChanged();
	}

	// endregion

	// region Overrides

	@Override
	public void clear()
	{
		if (this.filterTask != null)
		{
			filterTask.cancel(true);
		}

		super.clear();
	}

	@Override
	public int getCount()
	{
		int result;
		// When bound, the count comes from the source; otherwise it is the size of the local list.
		if (isBound())
		{
			result = getTotalCount();
		}
		else
		{
			synchronized (friendList)
			{
				result = this.friendList.size();
			}
		}
		return result;
	}

	@Override
	public Object getItem(final int position)
	{
		// Falls back to the friend list only when getSourceItem yields null. A position past the list's
		// end throws.
		Object result = getSourceItem(position);
		if (result == null)
		{
			synchronized (friendList)
			{
				result = this.friendList.get(position);
			}
		}
		return result;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final User user = (User) getItem(position);

		View convertViewVar = convertView;
		FriendViewHolder holder;
		if (convertViewVar == null)
		{
			holder = new FriendViewHolder();
			convertViewVar = inflater.inflate(R.layout.list_users_item, parent, false);
			holder.row = convertViewVar.findViewById(R.id.friends_list_item);
			holder.icon = (ImageView) convertViewVar.findViewById(R.id.icon);
			holder.name = (TextView) convertViewVar.findViewById(R.id.name);
			holder.onlineIcon = (ImageView) convertViewVar.findViewById(R.id.online);
			convertViewVar.setTag(holder);
		}
		else
		{
			holder = (FriendViewHolder) convertViewVar.getTag();
		}

		if (user.avatars != null)
		{
			holder.icon.setImageBitmap(user.avatars.small);
		}
		else
		{
			// A user without avatars gets the small placeholder from the size config. The real
			// avatar is requested only while scrollIdle is set; otherwise the placeholder stays
			// until a later bind.
			holder.icon.setImageBitmap(store.getSizeConfig().small);
			if (this.scrollIdle)
			{
				this.store.requestAvatar(user, avatarListener, true);
			}
		}

		holder.name.setText(user.displayName);

		return convertViewVar;
	}

	// endregion
}
