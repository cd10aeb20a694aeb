/*
 * Callbacks FriendsListModel sends when presence, friend statuses or the pending request count
 * change.
 */
package unnamed;

public interface FriendsListListener extends DataListener
{
	void onFriendPresenceChanged(long userId);
	void onFriendsStatusChanged();
	void onFriendRequestCountChanged(int requestCount);
}
