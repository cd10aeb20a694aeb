/*
 * Keeps per-user photo, video and timeline lists in size-bounded LRU caches, filled from queued
 * UserModelMessage payloads. handleUpdate casts each payload and dispatchMessage routes it by type
 * to addPhotos, addVideos or addTimeline. Each of those merges a (userId, list) pair into its
 * cache while holding that cache's own monitor, then notifies listeners for that user. Timeline
 * posts are also indexed by postId in postsById for getTimelineItem. Listeners that are Views get
 * a Runnable posted so the callback runs on their UI thread; all other listeners are called on the
 * current thread.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;
import android.support.v4.util.LruCache;
import android.view.View;

import com.dormeto.atrium.FBApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBUserModel extends MessageQueueModel<UserModelListener>
{
	private FBApplication app;
	private final LruCache<Long, List<Photo>> photoCache;
	private final LruCache<Long, List<Link>> videoCache;
	private final LruCache<Long, List<StreamPost>> timelineCache;
	/**
	 * Filled by addTimeline and read by getTimelineItem; guarded by its own monitor, which is
	 * always taken inside the timelineCache monitor.
	 */
	private final Map<String, StreamPost> postsById;

	public FBUserModel(FBApplication app)
	{
		super("FBUserModel");

		this.app = app;
		// The 5000 bound counts list items, not users, because each cache's sizeOf returns the
		// list length.
		this.photoCache = new PhotoCache(this, 5000);
		this.videoCache = new VideoCache(this, 5000);
		this.timelineCache = new TimelineCache(this, 5000); 
		this.postsById = new HashMap<String, StreamPost>();
	}

	/**
	 * Merges a batch of posts for one user. A user with no cached list gets the batch stored as
	 * is; a batch whose last post is newer than the cached first post is prepended, otherwise it
	 * is appended. E.g. cached times [100, 90] and batch [120, 110]: 110 > 100, so the result is
	 * [120, 110, 100, 90]. The test relies on both lists being ordered newest first.
	 */
	private void addTimeline(Pair<Long, List<StreamPost>> timeline)
	{
		boolean updated = true;
		try
		{
			// A null or empty batch returns here with updated still true, and the finally block
			// still runs, so listeners are notified anyway.
			if (timeline.second == null || timeline.second.size() == 0)
			{
				updated = true;
				return;
			}

			synchronized (timelineCache)
			{
				List<StreamPost> toShow = timelineCache.get(timeline.first);

				if (timeline.second == null || timeline.second.size() == 0)
				{
					updated = toShow == null || toShow.size() == 0;

					return;
				}

				if (toShow == null)
					timelineCache.put(timeline.first, toShow = timeline.second);
				else if (timeline.second.get(timeline.second.size() - 1).createdTime > toShow.get(0).createdTime)
					toShow.addAll(0, timeline.second);
				else
					toShow.addAll(timeline.second);

				// Re-indexes every post in the merged list, not only the new batch; a repeated
				// postId overwrites the earlier entry.
				synchronized (postsById)
				{
					for (StreamPost p : toShow)
						postsById.put(p.postId, p);
				}

				updated = true;
			}
		}
		finally
		{
			// Runs after the cache monitor is released, on both the normal and early-return paths.
			if (updated)
				notifyTimelineChanged(timeline.first);
		}
	}

	/**
	 * Same merge rule as addTimeline, without post indexing. A null or empty batch notifies only
	 * when the user has no cached videos, or an empty list.
	 */
	private void addVideos(Pair<Long, List<Link>> videos)
	{
		boolean updated = true;
		try
		{
			synchronized (videoCache)
			{
				List<Link> toShow = videoCache.get(videos.first);

				if (videos.second == null || videos.second.size() == 0)
				{
					updated = toShow == null || toShow.size() == 0;

					return;
				}

				if (toShow == null)
					videoCache.put(videos.first, toShow = videos.second);
				else if (videos.second.get(videos.second.size() - 1).createdTime > toShow.get(0).createdTime)
					toShow.addAll(0, videos.second);
				else
					toShow.addAll(videos.second);

				updated = true;
			}
		}
		finally
		{
			if (updated)
				notifyVideosChanged(videos.first);
		}
	}

	/**
	 * Same merge rule as addVideos, applied to the photo cache.
	 */
	private void addPhotos(Pair<Long, List<Photo>> photos)
	{
		boolean updated = true;
		try
		{
			synchronized (photoCache)
			{
				List<Photo> toShow = photoCache.get(photos.first);

				if (photos.second == null || photos.second.size() == 0)
				{
					updated = toShow == null || toShow.size() == 0;

					return;
				}

				if (toShow == null)
					photoCache.put(photos.first, toShow = photos.second);
				else if (photos.second.get(photos.second.size() - 1).createdTime > toShow.get(0).createdTime)
					toShow.addAll(0, photos.second);
				else
					toShow.addAll(photos.second);

				updated = true;
			}
		}
		finally
		{
			// Reads the size outside the cache monitor; the value is in photo items, as weighed by
			// PhotoCache.sizeOf.
			Log.d(logTag, "Photo cache size: " + photoCache.size());
			if (updated)
				notifyPhotosChanged(photos.first);
		}
	}

	/**
	 * Holds the listeners monitor while iterating. A listener that throws is logged and does not
	 * stop delivery to the rest.
	 */
	private void notifyTimelineChanged(long userId)
	{
		synchronized(listeners)
		{
			for (UserModelListener l : listeners)
				try
				{
					if (l instanceof View)
					{
						//dispatch on the UI thread
						((View)l).post(new TimelineNotifier(this, l, userId));
					}
					else l.onTimelineChanged(userId);
				}
				catch(Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about data changes!", ex);
				}
		}
	}

	private void notifyVideosChanged(long userId)
	{
		synchronized(listeners)
		{
			for (UserModelListener l : listeners)
				try
				{
					if (l instanceof View)
					{
						//dispatch on the UI thread
						((View)l).post(new VideosNotifier(this, l, userId));
					}
					else l.onVideosChanged(userId);
				}
				catch(Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about data changes!", ex);
				}
		}
	}

	private void notifyPhotosChanged(long userId)
	{
		synchronized(listeners)
		{
			for (UserModelListener l : listeners)
				try
				{
					if (l instanceof View)
					{
						//dispatch on the UI thread
						((View)l).post(new PhotosNotifier(this, l, userId));
					}
					else l.onPhotosChanged(userId);
				}
				catch(Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about data changes!", ex);
				}
		}
	}

	/**
	 * Returns the live cached list, not a copy, or null when the user has nothing cached;
	 * LruCache.get also marks the entry as recently used.
	 */
	public List<Photo> getPhotos(long userId)
	{
		synchronized (photoCache)
		{
			return this.photoCache.get(userId);
		}
	}

	public List<Link> getVideos(long userId)
	{
		synchronized (videoCache)
		{
			return this.videoCache.get(userId);
		}
	}

	public List<StreamPost> getTimeline(long userId)
	{
		synchronized (timelineCache)
		{
			return this.timelineCache.get(userId);
		}
	}

	public StreamPost getTimelineItem(String id)
	{
		synchronized(postsById)
		{
			return postsById.get(id);
		}
	}

	/**
	 * The casts are unchecked: the payload must be a Pair whose list element type matches
	 * msg.type. A wrong element type fails only later, when elements are read.
	 */
	protected void dispatchMessage(UserModelMessage msg)
	{
		switch (msg.type)
		{
		case ADD_PHOTOS:
			addPhotos((Pair<Long, List<Photo>>)msg.payload);
			break;
		case ADD_VIDEOS: 
			addVideos((Pair<Long, List<Link>>)msg.payload);
			break;
		case ADD_TIMELINE:
			addTimeline((Pair<Long, List<StreamPost>>)msg.payload);
			break;
		}
	}

	@Override
	protected void handleUpdate(Object payload)
	{
		// A payload that is not a UserModelMessage throws ClassCastException here.
		dispatchMessage((UserModelMessage)payload);
	}
}
