/*
 * Callbacks that PostStream sends to its listeners about comments, likes and update progress,
 * keyed by post id.
 */
package unnamed;

public abstract interface StreamListener
	extends DataListener
{
	public abstract void onCommentsAdded(String postId);
	public abstract void onUpdateStarted();
	public abstract void onUpdateStopped();
	public abstract void onLikesAdded(String postId);
}
