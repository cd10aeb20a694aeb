/*
 * Runnable that carries the request count captured at notify time. It is posted to a View listener
 * so the count callback runs on the UI thread.
 */
package unnamed;

class FriendRequestCountNotifier implements Runnable
{
	final FriendsListModel outer;
	final FriendsListListener l;
	final int count;

	FriendRequestCountNotifier(FriendsListModel outer, FriendsListListener l, int count)
	{
		this.outer = outer;
		this.l = l;
		this.count = count;
	}

	@Override
	public void run()
	{
		this.l.onFriendRequestCountChanged(this.count);
	}
}
