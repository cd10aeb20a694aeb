/*
 * Pairs an event type with an untyped payload for PostStream.handleEvent.
 */
package unnamed;

public class StreamEvent
{
	public final StreamEventType type;
	public final Object payload;

	public StreamEvent(StreamEventType type, Object payload)
	{
		this.type = type;
		this.payload = payload;
	}
}
