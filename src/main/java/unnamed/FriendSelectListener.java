/*
 * Callback interface that is handed the User who was selected.
 */
package unnamed;

public interface FriendSelectListener {
	public void onFriendSelected(User f);
}
