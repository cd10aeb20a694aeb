package unnamed;

/**
 * Called with a User once that item is ready for use.
 */
public interface ItemCallback {
	public void onItemReady( final User item);
}
