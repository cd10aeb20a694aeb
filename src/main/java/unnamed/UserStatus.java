/*
 * Immutable pair of a user id and a status text. parse reads both from JSON, and a missing status
 * defaults to an empty string before TextHelper.unwrapMessage is applied.
 */
package unnamed;

public class UserStatus {
	public final long uid;
	public final String status;

	public UserStatus(long uid, String status)
	{
		this.uid = uid;
		this.status = status;
	}
	
	public static UserStatus parse(JsonObject data)
	{
		long uid = data.getLong("uid");
		String status = TextHelper.unwrapMessage(data.getString("status", ""));
		
		return new UserStatus(uid, status);
	}
}
