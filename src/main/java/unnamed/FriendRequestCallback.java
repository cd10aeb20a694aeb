/*
 * When the sender's user loads, calls addFriendRequest again for the stored request and then
 * notifies the model's listeners; the loaded user argument is not read.
 */
package unnamed;

class FriendRequestCallback implements UserCallback
{
	final FriendsListModel outer;
	final FriendRequest m;

	FriendRequestCallback(FriendsListModel outer, FriendRequest m)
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
