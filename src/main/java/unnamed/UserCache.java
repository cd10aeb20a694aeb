/*
 * Keeps a process-wide cache of User objects by uid and fetches missing users in the background.
 * The two getOrFetch methods return the cached user or null. On a miss with a callback, they queue
 * a UserFetchTask on a single worker thread created on first use, and that task fills the cache
 * and then calls the callback.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UserCache
{
	private static final Map cache = new HashMap(500);
	private static LinkedBlockingDeque queue;
	private static ThreadPoolExecutor executor;
	/**
	 * Fair lock that guards the lazy creation of the queue and the executor, and each submission
	 * to them.
	 */
	private static final Lock lock = new ReentrantLock(true);

	public static User getCached(long uid)
	{
		synchronized (cache)
		{
			return (User)cache.get(Long.valueOf(uid));
		}
	}

	/**
	 * A null callback disables fetching, and each repeated miss for the same uid queues its own
	 * task.
	 */
	public static User getOrFetchStreamActor(long uid, OperationsLayer ops, UserCallback callback)
	{
		synchronized (cache)
		{
			User user = getCached(uid);
			if ((user == null) && (callback != null)) {
				enqueueFetch(FetchSource.STREAM_ACTOR, uid, ops, callback);
			}
			return user;
		}
	}

	/**
	 * Keeps the first User stored for a uid. The result is null in both branches, because put runs
	 * only when no earlier entry exists.
	 */
	public static User putCached(User user)
	{
		synchronized (cache)
		{
			return cache.containsKey(Long.valueOf(user.uid)) ? null : 
				(User)cache.put(Long.valueOf(user.uid), user);
		}
	}

	public static void clear()
	{
		synchronized (cache)
		{
			cache.clear();
		}
	}

	private static void enqueueFetch(FetchSource source, long uid, OperationsLayer ops, UserCallback callback)
	{
		lock.lock();
		try
		{
			if (queue == null)
				queue = new LinkedBlockingDeque(50);
			if (executor == null)
				executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.MINUTES, queue);
			executor.execute(new UserFetchTask(uid, ops, source, callback));
		}
		finally
		{
			lock.unlock();
		}
	}

	public static User getOrFetchUser(long uid, OperationsLayer ops, UserCallback callback)
	{
		synchronized (cache)
		{
			User user = getCached(uid);
			if ((user == null) && (callback != null)) {
				enqueueFetch(FetchSource.USER, uid, ops, callback);
			}
			return user;
		}
	}
}
