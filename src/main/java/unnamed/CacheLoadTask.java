package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

/**
 * Tries to load basic information from the cache - current user,
 * list of all friends, cached posts and chats.
 */
public class CacheLoadTask extends AppTask {

  /**
   * Size of the friend list last read from cache, or 0 if none was found. RosterSyncTask waits
   * until the friends model reaches this count.
   */
  public static int cachedFriendCount = 0;

  private static final String logTag = FBApplication.tagWithPrefix("FBCacheLoadTask");

  /** Set when the failure is already reported, so the run does not also report success. */
  private boolean failed;

  public CacheLoadTask(TaskCallback callback, FBApplication application) {
    // The log tag doubles as the task name, so only one cache load can be pending at a time.
    super(logTag, null, callback, application);
  }

  /**
   * Does nothing when a current user is already set. A missing cached user is reported through
   * notifyFailure and the method returns normally, so execute does not retry it and no success
   * follows.
   */
  private void loadFromCache() {
    if (app.getCurrentUser() == null) {
      final List data = app.getDatabaseHelper().getFriends(new long[] { app.getSessionStore().getUserId() });
      if (data == null || data.size() == 0) {
        failed = true;
        notifyFailure(new Exception("Failed to load current user information from cache!"));
      } else {
        app.setCurrentUser((User) data.get(0));
        final List friends = app.getDatabaseHelper().getFriends(new long[0]);
        // Posts and chats are loaded only when at least one cached friend exists.
        if (friends != null && friends.size() > 0) {
          Log.d(logTag, "Loaded " + friends.size() + " friends from cache.");
          cachedFriendCount = friends.size();
          app.getFriendsListModel().enqueueUpdate(
              new FriendsMessage(FriendsMessageType.ADD_FRIENDS, friends));
          final List posts = app.getDatabaseHelper().getPosts(null);
          if (posts != null && posts.size() > 0) {
            Log.d(logTag, "Loaded " + posts.size() + " cached posts.");
            app.getPostStream().enqueueUpdate(new StreamEvent(StreamEventType.ADD_POSTS, posts));
          }
          final List chats  = app.getDatabaseHelper().getChats();
          if (chats != null && chats.size() > 0) {
            Log.d(logTag, "Loaded " + chats.size() + " cached chats.");
            app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_CHATS, chats));
          }
        } else {
          Log.d(logTag, "Cache is empty!");
        }
      }
    }
  }

  @Override
  protected void execute() throws InterruptedException {
    // Up to three attempts, 3 s apart; only a thrown exception causes a retry. Interruption during
    // the sleep propagates out of execute.
    for (int i = 0; i < 3; i++) {
      try {
        loadFromCache();
        break;
      } catch (Throwable th) {
        Log.e(logTag, "Failed to load data from cache!", th);
        // The next attempt reads the current user again, then the friends, posts and chats.
        app.setCurrentUser(null);
        Thread.sleep(3000);
      }
      if (i == 2) {
        Log.w(logTag, "All attempts to load data from DB cache failed!");
      }
    }
  }

  @Override
  protected void notifySuccess() {
    if (!failed) {
      super.notifySuccess();
    }
  }
}
