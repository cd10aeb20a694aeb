/*
 * Callback for an input view's send and smiley requests.
 */
package unnamed;

public interface InputViewListener
{
	void onSendRequested();

	void onSmileyRequested();
}
