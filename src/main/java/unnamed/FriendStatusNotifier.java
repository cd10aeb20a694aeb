/*
 * Runnable posted to a View listener to deliver the friends-status-changed callback on its UI
 * thread.
 */
package unnamed;

class FriendStatusNotifier implements Runnable
{
	final FriendsListModel outer;
	final FriendsListListener l;

	FriendStatusNotifier(FriendsListModel outer, FriendsListListener l)
	{
		this.outer = outer;
		this.l = l;
	}

	@Override
	public void run()
	{
		this.l.onFriendsStatusChanged();
	}
}
