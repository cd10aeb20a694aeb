package unnamed;

/**
 * Delivers onPhotosChanged for one user when run on a View's thread.
 */
class PhotosNotifier implements Runnable
{
	final FBUserModel outer;
	final UserModelListener l;
	final long for_user;

	PhotosNotifier(FBUserModel outer, UserModelListener l, long for_user)
	{
		this.outer = outer;
		this.l = l;
		this.for_user = for_user;
	}

	@Override
	public void run()
	{
		l.onPhotosChanged(for_user);
	}
}
