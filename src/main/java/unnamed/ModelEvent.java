/*
 * Immutable pair of an event type and its untyped payload, which handleEvent casts by type.
 */
package unnamed;

public class ModelEvent {
  public final EventType type;
  public final Object payload;

  public ModelEvent(EventType type, Object payload) {
    this.type = type;
    this.payload = payload;
  }
}
