/*
 * A DataListener that also receives show, hide and reset calls.
 */
package unnamed;

public interface SessionListener extends DataListener {
	
	public void onShow();
	public void onHide();
	
	public void reset();
	
}
