/*
 * Runnable posted to a View listener so the photos-changed callback for one user runs on its UI
 * thread.
 */
package unnamed;

class PhotosNotifier implements Runnable
{
	final FBUserModel outer;
	final UserModelListener l;
	final long userId;

	PhotosNotifier(FBUserModel outer, UserModelListener l, long userId)
	{
		this.outer = outer;
		this.l = l;
		this.userId = userId;
	}

	@Override
	public void run()
	{
		l.onPhotosChanged(userId);
	}
}
