/*
 * Maintains the friends list as three FriendGroups, online, offline and pending requests, driven
 * by queued FriendsMessage payloads. dispatchMessage routes each message. Friend lists update
 * UserCache and place each user in the online or offline group. XMPP presences move a cached user
 * between those groups. Status updates patch cached users, and request lists replace the requests
 * group. A fair ReentrantLock guards multi-step group changes, while each group also locks itself.
 * Notifications post a Runnable to View listeners for the UI thread and call other listeners
 * inline.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.packet.Presence;

public class FriendsListModel 
	extends MessageQueueModel<FriendsListListener>
{
	private FBApplication app;
	private long currentUserId;
	/**
	 * Fair mode grants the lock to waiting threads in arrival order.
	 */
	private final Lock lock = new ReentrantLock(true);
	private FriendGroup onlineGroup;
	private FriendGroup offlineGroup;
	private FriendGroup requestsGroup;
	private UserComparator friendComparator;
		
	public FriendsListModel(FBApplication app)
	{
		super("FriendsListModel");
		
		this.app = app;
		this.friendComparator = new UserComparator();
		// Group ids are 0, 1 and 2; the names stay empty until setGroupNames supplies localized
		// strings.
		onlineGroup = new FriendGroup(0, "", this);
		offlineGroup = new FriendGroup(1, "", this);
		requestsGroup = new FriendGroup(2, "", this);
	}
	
	/**
	 * Replaces the requests group in three phases: snapshot the old ids under the lock, add each
	 * new request (addFriendRequest takes the lock itself), then remove ids missing from the new
	 * list. E.g. old {1, 2} and new {2, 3}: 3 is added, and 1 is removed and passed to a
	 * SyncNewFriendsTask.
	 */
	private void setFriendRequests(List<FriendRequest> requests)
	{
		Collection<Long> oldRequests = null;
		
		lock.lock();
		try
		{
			oldRequests = this.requestsGroup.getFriends();
		}
		finally 
		{
			this.lock.unlock();
		}
		
		// Keyed by senderId, so repeated senders in the input collapse into one entry.
		Set<Long> currentRequests = new HashSet<Long>(requests.size());
		for (FriendRequest req : requests)
		{
			addFriendRequest(req);
			currentRequests.add(req.senderId);
		}
		
		lock.lock();
		List<Long> toSync = new ArrayList<Long>();
		try
		{
			//drop the requests that are no longer pending
			for (Long i : oldRequests)
				if (!currentRequests.contains(i))
				{
					requestsGroup.remove(i);
					toSync.add(i);
				}
		}
		finally 
		{
			this.lock.unlock();
		}
		
		// Work is enqueued only when at least one request disappeared.
		if (toSync.size() > 0)
			app.enqueueRequest(new SyncNewFriendsTask(toSync, this.app));
		
		notifyRequestsChanged();
	}
	
	/**
	 * Moves a cached user between online and offline only when no presence was known or
	 * availability flips; users missing from UserCache are left alone. Listeners are notified for
	 * every presence, whether or not it changed. Runs without the model lock and relies on each
	 * group's own locking.
	 */
	private void handlePresence(Presence presence)
	{
		long userId = User.parseUserId(presence.getFrom());
		
		User cachedUser = UserCache.getCached(userId);
		
		if (cachedUser != null && 
			(cachedUser.presence == null || 
			 cachedUser.presence.isAvailable() != presence.isAvailable()))
		{
			cachedUser.presence = presence;
			if (cachedUser.isOnline())
			{
				this.offlineGroup.remove(cachedUser.uid);
				this.onlineGroup.add(cachedUser);
			}
			else
			{
				this.offlineGroup.add(cachedUser);
				this.onlineGroup.remove(cachedUser.uid);
			}
		}
		
		this.notifyPresenceChanged(userId);
	}
	
	/**
	 * Skips the signed-in user. For a cached user, profile fields are copied onto the cached
	 * object, and presence is replaced only when none was known or availability differs; an
	 * uncached user is cached as given. Groups store only the uid, so adding the incoming object
	 * affects just the sort comparison.
	 */
	private void updateFriend(User user)
	{
		lock.lock();
		try
		{
			if (user.uid == this.currentUserId) 
				return;
			
			User cache = UserCache.getCached(user.uid);
			
			if (cache != null)
			{
				cache.status = user.status;
				cache.friend = user.friend;
				cache.location = user.location;
				cache.relationship = user.relationship;
				cache.website = user.website;
				cache.quotes = user.quotes;
				if (cache.presence == null && user.presence != null)
					cache.presence = user.presence;
				else if (cache.presence != null && user.presence != null &&
						 cache.presence.isAvailable() != user.presence.isAvailable())
					cache.presence = user.presence;
			}
			else UserCache.putCached(user);
			
			if (user.isOnline())
			{
				this.onlineGroup.add(user);
				this.offlineGroup.remove(user.uid);
			}
			else
			{
				this.offlineGroup.add(user);
				this.onlineGroup.remove(user.uid);
			}
		}
		finally 
		{
			lock.unlock();
		}
	}
	
	/**
	 * Notifies only when the new status is non-null and differs from the cached one; users missing
	 * from UserCache are ignored.
	 */
	private void updateStatus(UserStatus pstatus)
	{
		User u = UserCache.getCached(pstatus.uid);
		if (u != null && pstatus.status != null && 
			(u.status == null || !u.status.equals(pstatus.status)))
		{
			u.status = pstatus.status;
			this.notifyStatusChanged();
		}
	}
	
	private void notifyPresenceChanged(long userId)
	{
		synchronized(listeners)
		{
			for(FriendsListListener l : listeners)
				try
				{	
					if (l instanceof View)
					{
						((View)l).post(new FriendPresenceNotifier(this, l, userId));
					}
					else l.onFriendPresenceChanged(userId);
				}
				catch(Throwable ex)
				{
					Log.e("DORMETO/FriendsListModel", "Failed to notify listener about friend presence changes!", ex);
				}
		}
	}
	
	/**
	 * updateFriend skips the current user and collapses repeated ids, and earlier friends stay in
	 * the groups. So a list containing the signed-in user or duplicates, or a model that already
	 * had other friends, makes the counts differ and logs an error.
	 */
	private void addFriends(List<User> list)
	{
		for (User u : list)
		{
			updateFriend(u);
		}
		
		if (list.size() != this.getFriendCount())
			Log.e("DORMETO/FriendsListModel", "Not all friends were added!");
	}
	
	private void notifyStatusChanged()
	{
		synchronized(listeners)
		{
			for(FriendsListListener l : listeners)
				try
				{
					if (l instanceof View) ((View)l).post(new FriendStatusNotifier(this, l));
					else l.onFriendsStatusChanged();
				}
				catch(Throwable ex)
				{
					Log.e("DORMETO/FriendsListModel", "Failed to notify listener about friends' status changes!", ex);
				}
		}
	}
	
	/**
	 * Reads the count once under the model lock while the listeners monitor is held, so every
	 * listener receives the same value.
	 */
	private void notifyRequestsChanged()
	{
		synchronized(listeners)
		{
			int c = 0;
			lock.lock();
			try
			{
				c = this.requestsGroup.size();
			}
			finally 
			{
				this.lock.unlock();
			}
			
			for(FriendsListListener l : listeners)
				try
				{
					if (l instanceof View)
					{
						//dispatch changes to UI thread
						((View)l).post(new FriendRequestCountNotifier(this, l, c));
					}
					else l.onFriendRequestCountChanged(c);
				}
				catch(Throwable ex)
				{
					Log.e("DORMETO/FriendsListModel", "Failed to notify listener about friends' status changes!", ex);
				}
		}
	}
	
	public void setCurrentUserId(long uid)
	{
		this.currentUserId = uid;
	}
	
	public void setGroupNames(Resources res)
	{
		this.onlineGroup.setName(res.getString(R.string.friends_group_online));
		this.offlineGroup.setName(res.getString(R.string.friends_group_offline));
		this.requestsGroup.setName(res.getString(R.string.friends_requests_group));
	}
		
	/**
	 * Returns at once when the sender is already in the requests group. Otherwise, if
	 * getOrFetchUser returns a user, the request text becomes that user's status and the user
	 * joins the group. If it returns null, the FriendRequestCallback's onUserLoaded calls this
	 * method again.
	 */
	public void addFriendRequest(FriendRequest msg)
	{
		lock.lock();	
		try
		{
			if (this.requestsGroup.contains(msg.senderId)) 
				return;
			
			
			User cached = UserCache.getOrFetchUser(msg.senderId, this.app, 
				new FriendRequestCallback(this, msg));
			
			if (cached != null)
			{
				cached.status = msg.text;
				this.requestsGroup.add(cached);
			}
		}
		finally 
		{
			lock.unlock();
		}
	}
	
	/**
	 * Casts are unchecked; each payload must have the type that FriendsMessageType documents for
	 * its kind.
	 */
	protected void dispatchMessage(FriendsMessage msg)
	{
		switch(msg.type)
		{
		case ADD_FRIENDS:
			addFriends((List<User>)msg.payload);
			break;
		case SET_PRESENCE:
			handlePresence((Presence)msg.payload);
			break;
		case UPDATE_STATUS:
			updateStatus((UserStatus)msg.payload);
			break;
		case SET_FRIENDS_REQUESTS:
			setFriendRequests((List<FriendRequest>)msg.payload);
			break;
		}
	}
	
	@Override
	protected void handleUpdate(Object payload)
	{
		dispatchMessage((FriendsMessage)payload);
	}
	
	/**
	 * Empties all three groups and resets currentUserId to 0 under the lock, then notifies
	 * listeners after releasing it.
	 */
	public void clear()
	{
		this.lock.lock();
		try
		{
			onlineGroup.clear();
			offlineGroup.clear();
			requestsGroup.clear();
			currentUserId = 0;
		}
		finally 
		{
			this.lock.unlock();
		}
		
		this.notifyListenersChanged();
	}
	
	/**
	 * Counts online and offline friends only; pending requests are excluded.
	 */
	public int getFriendCount()
	{
		this.lock.lock();
		try
		{
			return onlineGroup.size() + offlineGroup.size();
		}
		finally 
		{
			this.lock.unlock();
		}
	}
	
	/**
	 * Returns the live group, not a copy.
	 */
	public FriendGroup getOnlineGroup()
	{
		return onlineGroup;
	}
	
	public FriendGroup getOfflineGroup()
	{
		return offlineGroup;
	}
	
	public FriendGroup getRequestsGroup()
	{
		return requestsGroup;
	}
	
	/**
	 * Builds a new set from copies of the online and offline ids; request senders are excluded.
	 */
	public Set<Long> getAllFriends()
	{
		Set<Long> set = null;
		this.lock.lock();
		try
		{
			set = new HashSet<Long>(onlineGroup.size() + offlineGroup.size());
			set.addAll(onlineGroup.getFriends());
			set.addAll(offlineGroup.getFriends());
		}
		finally 
		{
			this.lock.unlock();
		}	
		
		return set;
	}
	
	public UserComparator getFriendComparator()
	{
		return this.friendComparator;
	}
}
