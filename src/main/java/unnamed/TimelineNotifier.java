/*
 * Runnable posted to a View listener so the timeline-changed callback for one user runs on its UI
 * thread.
 */
package unnamed;

class TimelineNotifier implements Runnable
{
	final FBUserModel outer;
	final UserModelListener l;
	final long userId;

	TimelineNotifier(FBUserModel outer, UserModelListener l, long userId)
	{
		this.outer = outer;
		this.l = l;
		this.userId = userId;
	}

	@Override
	public void run()
	{
		l.onTimelineChanged(userId);
	}
}
