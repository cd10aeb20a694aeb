/*
 * Immutable queued message that pairs a FriendsMessageType with its untyped payload.
 */
package unnamed;

public class FriendsMessage
{
	public final FriendsMessageType type;
	public final Object payload;

	public FriendsMessage(FriendsMessageType type, Object payload)
	{
		this.type = type;
		this.payload = payload;
	}
}
