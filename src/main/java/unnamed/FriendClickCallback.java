package unnamed;

/**
 * Called with the User of a friend row tapped in the friends list.
 */
public interface FriendClickCallback {
	public void onFriendClicked( final User friend);
}
