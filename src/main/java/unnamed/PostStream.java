/*
 * Holds an in-memory feed of posts sorted from oldest to newest, with an index by id, and applies
 * the StreamEvents delivered to handleUpdate through handleEvent. A post whose author is not
 * cached yet is deferred: UserCache fetches the author, and a PostAddCallback queues the post
 * again as an ADD_POST event. Comments, likes and server counts are merged into existing posts,
 * grown counts are saved through the application, and listeners are told of changes. The posts
 * monitor guards both the list and the id map, while extras and listeners each have their own
 * monitor.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PostStream extends MessageQueueModel
{
	private static final String TAG = FBApplication.tagWithPrefix("FBStream");

	private FBApplication app;
	/**
	 * Sorted by createdTime ascending, so index 0 is the oldest post and the last index is the
	 * newest.
	 */
	private final List posts;
	/**
	 * Maps postId to post, covering every post in posts plus any post added only through putPost.
	 */
	private final Map postsById;
	/**
	 * Free-form string values, guarded by their own monitor rather than by posts.
	 */
	private final Map extras;

	/**
	 * Set by callers to the number of posts on screen; trimPosts always keeps at least 45 posts
	 * beyond it.
	 */
	public final AtomicInteger visibleCount = new AtomicInteger(0);

	public PostStream(FBApplication app)
	{
		super("FBStream");

		this.app = app;
		posts = new ArrayList();
		postsById = new HashMap();
		extras = new HashMap();
	}

	/**
	 * The pair holds a post id and a List of Comment, and the post may come from the user model
	 * through getPostById. commentCount is raised to the number of comments held but, unlike
	 * addPostComment, it is not saved here.
	 */
	private void addPostComments(Pair pair)
	{
		String s = (String)pair.first;
		StreamPost post = getPostById(s);
		if (post != null) {
			for (Iterator iterator = ((List)pair.second).iterator(); iterator.hasNext(); post.addComment((Comment)iterator.next()));
			if (post.commentCount < post.getComments().size())
				post.commentCount = post.getComments().size();
			notifyCommentsAdded(s);
		}
	}

	/**
	 * Posts unknown to this stream, or whose comment and like counts are both unchanged, are
	 * skipped. Changed posts are collected and saved in one call after the lock is released.
	 */
	private void updatePosts(List updates)
	{
		List updatedPosts = new ArrayList();

		synchronized (posts) {
			for (Iterator iterator = updates.iterator(); iterator.hasNext();) {
				PostCounts updatedPost = (PostCounts)iterator.next();
				StreamPost post = (StreamPost)postsById.get(updatedPost.postId);
				if ((post == null) ||
					((post.commentCount == updatedPost.commentCount.intValue()) &&
					 (post.likeCount == updatedPost.likeCount.intValue())))
				{
					continue;
				}

				post.commentCount = updatedPost.commentCount;
				post.likeCount = updatedPost.likeCount;
				updatedPosts.add(post);
			}
		}

		if (updatedPosts.size() > 0)
			app.saveStreamPosts(updatedPosts);
	}

	/**
	 * Returns true only when the post entered the list. A blank post, a post whose author is not
	 * cached, or a postId already present returns false.
	 */
	private boolean addPost(StreamPost post, boolean notify)
	{
		if (post.isBlank()) {
			return false;
		} else if (UserCache.getOrFetchStreamActor(post.actorId, app, new PostAddCallback(this, post)) == null) {
			// the post is queued again once its author has been fetched
			return false;
		}

		synchronized (posts) {
			if (postsById.containsKey(post.postId)) {
				return false;
			}

			postsById.put(post.postId, post);

			// Insertion keeps the list in ascending time order. With times 10, 20 and 30, a post
			// at 40 is appended; a post at 25 scans from index 1, finds 20 < 25 and goes in at
			// index 2; a post at 5 finds nothing older and goes in at index 0. A post whose time
			// equals the last post's time lands just before it.
			if ((posts.size() == 0) || (((StreamPost)posts.get(posts.size() - 1)).createdTime < post.createdTime)) {
				posts.add(post);
			} else {
				boolean inserted = false;
				// Starts at size-2 because the last element was already compared above.
				for (int i = posts.size() - 2; i >= 0; i--) {
					if (((StreamPost)posts.get(i)).createdTime < post.createdTime) {
						posts.add(i + 1, post);
						inserted = true;
						break;
					}
				}

				if (!inserted) {
					posts.add(0, post);
				}
			}

			if (notify)
				notifyListenersChanged();
		}

		return true;
	}

	/**
	 * The pair holds the post itself and one Comment. The post is saved only when the count
	 * grew.
	 */
	private void addPostComment(Pair pair)
	{
		StreamPost post = (StreamPost)pair.first;
		post.addComment((Comment)pair.second);
		if (post.commentCount < post.getComments().size()) {
			post.commentCount = post.getComments().size();
			app.saveStreamPost(post);
		}
		notifyCommentsAdded(post.postId);
	}

	/**
	 * Like the other notify methods, it runs under the listeners monitor and catches and logs each
	 * listener's Throwable, so one failing listener does not stop the rest.
	 */
	private void notifyLikesAdded(String postId)
	{
		synchronized (listeners)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				StreamListener listener = (StreamListener)iterator.next();
				try
				{
					listener.onLikesAdded(postId);
				}
				catch (Throwable grr)
				{
					Log.e(TAG, "Failed to notify listener about added post likes!", grr);
				}
			}
		}
	}

	/**
	 * The pair holds a post id and a List of User. Each liker is replaced by the cached User for
	 * that uid when there is one, and is cached otherwise, so the post shares its User objects
	 * with UserCache. likeCount is saved only if it grew.
	 */
	private void addPostLikes(Pair pair)
	{
		String postId = (String)pair.first;
		StreamPost post = getPostById(postId);
		if (post != null) {
			for (Iterator iterator = ((List)pair.second).iterator(); iterator.hasNext();)
			{
				User user = (User)iterator.next();
				User oldUser = UserCache.getCached(user.uid);
				if (oldUser == null)
					UserCache.putCached(user);
				else
					user = oldUser;
				post.addLiker(user);
			}

			if (post.likeCount < post.getLikers().size()) {
				post.likeCount = post.getLikers().size();
				app.saveStreamPost(post);
			}
			notifyLikesAdded(postId);
		}
	}

	private void trimPosts() 
	{
		// drop the oldest posts beyond 650, but keep 45 more than the visible ones
		synchronized (posts)
		{
			// Removes from index 0, the oldest post. With visibleCount 0 and 700 posts, it stops
			// at 650; with visibleCount 700 and 760 posts, it stops at 745.
			while (posts.size() > 650 && posts.size() > (45 + visibleCount.get())) {
				StreamPost post = (StreamPost)posts.remove(0);
				if (post != null)
					postsById.remove(post.postId);
			}
		}
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0..size()-1.
	 */
	public StreamPost getPost(int idx)
	{
		StreamPost post;
		synchronized (posts)
		{
			post = (StreamPost)posts.get(idx);
		}
		return post;
	}

	/**
	 * Falls back to the user model for posts not held in this stream.
	 */
	public StreamPost getPostById(String postId)
	{
		StreamPost post;
		synchronized (posts)
		{
			post = (StreamPost)postsById.get(postId);
			if (post == null)
				post = app.getUserModel().getTimelineItem(postId);
		}
		return post;
	}

	public String getExtra(String key)
	{
		String s;
		synchronized (extras)
		{
			s = (String)extras.get(key);
		}
		return s;
	}

	public void setExtra(String key, String value)
	{
		synchronized (extras)
		{
			extras.put(key, value);
		}
	}

	/**
	 * Adds every post without per-post notification and then trims, all under one hold of the
	 * posts monitor, which addPost and trimPosts enter again. No listener is notified here.
	 */
	public void addPosts(Collection newPosts)
	{
		boolean inserted = false;
		synchronized (posts)
		{
			for (Iterator iterator = newPosts.iterator(); iterator.hasNext();) {
				StreamPost post = (StreamPost)iterator.next();
				inserted |= addPost(post, false);
			}

			trimPosts();
		}
	}

	/**
	 * Indexes the post by id only and leaves it out of the ordered list. size, getPost and
	 * trimPosts do not see it, getPostById returns it until clear, and a later addPost with the
	 * same id returns false.
	 */
	public void putPost(StreamPost post)
	{
		synchronized (posts)
		{
			postsById.put(post.postId, post);
		}
	}

	/**
	 * The payload type depends on the event: a List of posts, a List of PostCounts, a StreamPost, or a
	 * Pair.
	 */
	protected void handleEvent(StreamEvent event)
	{
		switch (event.type)
		{
		default:
			break;
		case ADD_POSTS: {
			List newPosts = (List)event.payload;
			addPosts(newPosts);
			break;
		}
		case UPDATE_POSTS: {
			List updates = (List)event.payload;
			updatePosts(updates);
			break;
		}
		// Trims again, so a lowered visibleCount takes effect.
		case TRUNCATE_POSTS: {
			trimPosts();
			break;
		}
		// A single post notifies listeners at once; this includes posts queued again by
		// PostAddCallback.
		case ADD_POST: {
			StreamPost post = (StreamPost)event.payload;
			addPost(post, true);
			break;
		}
		case ADD_POST_COMMENTS: {
			Pair comments = (Pair)event.payload;
			addPostComments(comments);
			break;
		}
		case ADD_POST_COMMENT: {
			Pair pair = (Pair)event.payload;
			addPostComment(pair);
			break;
		}
		case ADD_POST_LIKES: {
			Pair pair = (Pair)event.payload;
			addPostLikes(pair);
			break;
		}
		}
	}

	/**
	 * Every queued update must be a StreamEvent, or the cast throws.
	 */
	@Override
	protected void handleUpdate(Object update)
	{
		handleEvent((StreamEvent)update);
	}

	/**
	 * Listeners are notified only after the lock is released.
	 */
	public void clear()
	{
		synchronized (posts)
		{
			posts.clear();
			postsById.clear();
		}
		notifyListenersChanged();
	}

	public void notifyCommentsAdded(String postId)
	{
		synchronized (listeners)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				StreamListener listener = (StreamListener)iterator.next();
				try
				{
					listener.onCommentsAdded(postId);
				}
				catch (Throwable grr)
				{
					Log.e(TAG, "Failed to notify listener about added post comments!", grr);
				}
			}
		}
	}

	/**
	 * Returns an unmodifiable view backed by posts, not a copy: later changes show through, and
	 * reading the view does not take the posts monitor.
	 */
	public List getPosts()
	{
		List list;
		synchronized (posts)
		{
			list = Collections.unmodifiableList(posts);
		}
		return list;
	}

	/**
	 * Collects up to 30 ids, newest first, by walking back from the end of the list.
	 */
	public List getRecentPostIds()
	{
		List recentPostIds = new ArrayList(30);
		synchronized (posts)
		{
			int i = posts.size() - 1;

			while (i >= 0 && recentPostIds.size() < 30) {
				recentPostIds.add(((StreamPost)posts.get(i)).postId);
				i--;
			}
		}
		return recentPostIds;
	}

	/**
	 * Null when the list is empty; otherwise the time of the last post, which is the newest under
	 * the sort order.
	 */
	public Long getNewestTime()
	{
		Long newest;
		synchronized (posts)
		{
			newest = (posts.size() <= 0) ? null : 
				Long.valueOf(((StreamPost)posts.get(posts.size() - 1)).createdTime);
		}
		return newest;
	}

	/**
	 * Null when the list is empty; otherwise the time of the first post, which is the oldest.
	 */
	public Long getOldestTime()
	{
		Long oldest;
		synchronized (posts)
		{
			oldest = (posts.size() <= 0) ? null : 
				Long.valueOf(((StreamPost)posts.get(0)).createdTime);
		}
		return oldest;
	}

	public int size()
	{
		int size;
		synchronized (posts)
		{
			size = posts.size();
		}
		return size;
	}

	public void notifyUpdateStarted()
	{
		synchronized (listeners)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				StreamListener listener = (StreamListener)iterator.next();
				try
				{
					listener.onUpdateStarted();
				}
				catch (Throwable grr)
				{
					Log.e(TAG, "Failed to notify listener about started update!", grr);
				}
			}
		}
	}

	public void notifyUpdateStopped()
	{
		synchronized (listeners)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				StreamListener listener = (StreamListener)iterator.next();
				try
				{
					listener.onUpdateStopped();
				}
				catch (Throwable grr)
				{
					Log.e(TAG, "Failed to notify listener about stopped update!", grr);
				}
			}
		}
	}
}
