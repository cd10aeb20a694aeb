/*
 * Kinds of PlaceEvent; SET_PLACES is the only one.
 */
package unnamed;

public enum PlaceEventType {

    SET_PLACES
    
}
