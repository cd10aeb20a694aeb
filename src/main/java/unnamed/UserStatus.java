package unnamed;

/**
 * Status text for one user id. FriendsListModel applies it only when it differs from the cached
 * status.
 */
public class UserStatus {
	public final long uid;
	public final String status;

	public UserStatus(long uid, String status)
	{
		this.uid = uid;
		this.status = status;
	}
	
	public static UserStatus parse(ade data)
	{
		long uid = data.g("uid");
		String status = TextHelper.getErrorMessage(data.a("status", ""));
		
		return new UserStatus(uid, status);
	}
}
