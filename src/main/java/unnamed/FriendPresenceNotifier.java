package unnamed;

/**
 * Delivers onFriendPresenceChanged for one user when posted to a View's thread.
 */
class FriendPresenceNotifier implements Runnable
{
	final FriendsListModel outer;
	final FriendsListListener l;
	final long user_id;

	FriendPresenceNotifier(FriendsListModel outer, FriendsListListener l, long user_id)
	{
		this.outer = outer;
		this.l = l;
		this.user_id = user_id;
	}

	@Override
	public void run()
	{
		this.l.onFriendPresenceChanged(this.user_id);
	}
}
