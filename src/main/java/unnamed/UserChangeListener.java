package unnamed;

/**
 * Registered on a User while that user's data, such as the friend ids, is being loaded.
 */
public interface UserChangeListener extends DataListener {
}
