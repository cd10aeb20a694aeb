/*
 * Per-user callbacks FBUserModel sends after merging a timeline, video or photo batch.
 */
package unnamed;

public interface UserModelListener extends DataListener
{
	void onTimelineChanged(long userId);
	void onVideosChanged(long userId);
	void onPhotosChanged(long userId);
}
