package unnamed;

/**
 * ADD_FRIENDS carries List<User>, SET_PRESENCE a Presence, UPDATE_STATUS a UserStatus, and
 * SET_FRIENDS_REQUESTS List<FriendRequest>.
 */
public enum FriendsMessageType
{
	ADD_FRIENDS,
	SET_PRESENCE,
	UPDATE_STATUS,
	SET_FRIENDS_REQUESTS
}
