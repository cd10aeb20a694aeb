/*
 * Told after each touch whether the scaled image width fits the view.
 */
package unnamed;

public interface ZoomStateListener {
	
	public void onZoomedOut();
	
	public void onZoomedIn();
}
