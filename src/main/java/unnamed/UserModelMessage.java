/*
 * Immutable queued message that pairs a MessageType with its untyped payload.
 */
package unnamed;

public class UserModelMessage
{
	public final MessageType type;
	public final Object payload;

	public UserModelMessage(MessageType type, Object payload)
	{
		this.type = type;
		this.payload = payload;
	}
}
