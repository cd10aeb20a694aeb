package unnamed;

/**
 * Each callback gets the user id whose cached list changed. View listeners receive these calls on
 * their UI thread.
 */
public interface UserModelListener extends DataListener
{
	void onTimelineChanged(long for_user);
	void onVideosChanged(long for_user);
	void onPhotosChanged(long for_user);
}
