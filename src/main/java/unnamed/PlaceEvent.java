/*
 * Immutable pairing of a PlaceEventType with an untyped payload.
 */
package unnamed;

public class PlaceEvent {
    public final PlaceEventType type;
    public final Object payload;

    public PlaceEvent(PlaceEventType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
