/*
 * Runnable that delivers one presence-change callback for a user id; it is posted to a View
 * listener so the callback runs on the UI thread.
 */
package unnamed;

class FriendPresenceNotifier implements Runnable
{
	final FriendsListModel outer;
	final FriendsListListener l;
	final long userId;

	FriendPresenceNotifier(FriendsListModel outer, FriendsListListener l, long userId)
	{
		this.outer = outer;
		this.l = l;
		this.userId = userId;
	}

	@Override
	public void run()
	{
		this.l.onFriendPresenceChanged(this.userId);
	}
}
