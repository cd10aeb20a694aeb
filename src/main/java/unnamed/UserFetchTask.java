/*
 * Resolves one user on the worker thread, checking the cache first, then the local friends table,
 * then a remote lookup chosen by FetchSource. A found user is added to UserCache and passed to the
 * callback; if no user is found, the callback is never called. Any Throwable is logged and
 * swallowed.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.layers.OperationsLayer;

import java.util.ArrayList;
import java.util.List;

final class UserFetchTask
	implements Runnable
{
	final long userId;
	final OperationsLayer layer;
	final FetchSource source;
	final UserCallback callback;

	UserFetchTask(long userId, OperationsLayer layer, FetchSource source, UserCallback callback)
	{
		this.userId = userId;
		this.layer = layer;
		this.source = source;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		try
		{
			// Checks the cache again, since another queued task may have filled it already.
			User user = UserCache.getCached(userId);

			if (user == null) {
				List users = null;

				// layer must be an FBApplication; otherwise the cast throws and the error is
				// logged.
				users = ((FBApplication)layer).getDatabaseHelper().getFriends(new long[] { userId });

				if ((users != null) && (users.size() > 0)) {
					user = (User)users.get(0);
				}

				if (user == null) {
					switch (source)
					{
					case USER:

						List ids = new ArrayList();
						ids.add(Long.valueOf(userId));
						users = layer.getUsers(ids);
						if ((users != null) && (users.size() > 0)) {  
							user = (User)users.get(0);
						}
						break;
					case STREAM_ACTOR:
						user = layer.getProfile(userId);
						// A profile fetched for a stream actor is also saved through the layer.
						if (user != null)
							layer.saveUser(user);
						break;
					default:
						break;
					}
				}

				if (user != null)
					UserCache.putCached(user);
			}
			if (user != null)
				callback.onUserLoaded(user);
		}
		catch (Throwable e)
		{
			Log.e("FBUserCache", "Error occurred while fetching user object: " + userId, e);
		}
	}
}
