package unnamed;

/**
 * Once the sender loads, retries adding the request and tells listeners the whole list changed.
 */
class FriendRequestCallback implements UserCallback
{
	final FriendsListModel outer;
	final Message2 m;

	FriendRequestCallback(FriendsListModel outer, Message2 m)
	{
		this.outer = outer;
		this.m = m;
	}

	@Override
	public void onUserLoaded(User u)
	{
		this.outer.addFriendRequest(this.m);
		this.outer.notifyListenersChanged();
	}
}
