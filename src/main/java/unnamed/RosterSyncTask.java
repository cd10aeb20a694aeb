/*
 * Reconciles the friends list model with the chat roster. It first waits briefly for the model to
 * reach the count CacheLoadTask loaded, and for the roster to catch up with the model. If the
 * model is empty or the roster count differs, it reloads friends from the server with their roster
 * presence. Otherwise it only pushes presence for available friends.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Presence;

public class RosterSyncTask extends AppTask {

  public RosterSyncTask(TaskCallback callback, FBApplication application) {
    super("FBFriendsLoadTask", null, callback, application);
  }

  /**
   * Reloads the roster, then polls once a second, up to 15 times, until it holds at least
   * targetCount entries. Example: target 100 with 90 entries logs delta 10 and sleeps; it returns
   * after about 15 seconds even if the gap never closes.
   */
  private void waitForRoster(Roster roster, int targetCount) {
    if (roster != null) {
      roster.reload();
      for (int j = 0; j < 15; j++) {
        final int delta = targetCount - roster.getEntryCount();
        if (delta <= 0) {
          break;
        } else {
          Log.d(TAG, "Roster delta: " + delta);
          try {
            Thread.sleep(1000);
          } catch (Throwable th) {}
        }
      }
    }
  }

  @Override
  protected void execute() {
      final FriendsListModel friendsModel = app.getFriendsListModel();
      int currentFriendsCount = friendsModel.getFriendCount();
      Log.d(TAG, "Number of already loaded friends: " + currentFriendsCount);
      // Example: 120 friends cached but 80 in the model means the cached batch is still being
      // applied, so the count is rechecked up to three times, one second apart.
      if (currentFriendsCount < CacheLoadTask.cachedFriendCount && CacheLoadTask.cachedFriendCount > 0) {
        Log.w(TAG, "Friends model update is in progress...");
        for (int i = 0; i < 3; i++) {
          try {
            Thread.sleep(1000);
          } catch (Throwable th) {}
          currentFriendsCount = friendsModel.getFriendCount();
          if (currentFriendsCount >= CacheLoadTask.cachedFriendCount) {
            break;
          }
        }
      }
      final Roster roster = app.getRoster();
      if (roster != null && roster.getEntryCount() < currentFriendsCount) {
        Log.w(TAG, "Roster is not loaded completely!");
        waitForRoster(roster, currentFriendsCount);
      }
      // The roster count is read again here, after any wait, so a roster that filled up during the
      // wait skips the server reload.
      if (currentFriendsCount <= 0 || (roster != null && currentFriendsCount != roster.getEntryCount())) {
        Log.d(TAG, "Load up-to-date list of friends from server!");
        final List users = app.getFriends(null, null);
        if (users != null && users.size() > 0) {
          if (roster != null && roster.getEntryCount() < users.size()) {
            Log.w(TAG, "Roster is not loaded completely!");
            waitForRoster(roster, users.size());
          }
          for (Object userObj : users) {
            final User user = (User) userObj;
            user.friend = true;
            if (roster != null) {
              final Presence presence = roster.getPresence(user.jid);
              user.presence = presence;
            }
          }
          app.queueUserUpdates(users);
          app.getFriendsListModel().enqueueUpdate(new FriendsMessage(FriendsMessageType.ADD_FRIENDS, users));
        }
      } else {
        Log.d(TAG, "We already have up-to-date list of friends loaded!");
        if (roster != null) {
          for (Object userIdObj : friendsModel.getAllFriends()) {
            // The model lists friend ids, which are resolved through UserCache; ids that are not
            // cached are skipped.
            final long userId = (Long) userIdObj;
            final User user = UserCache.getCached(userId);
            if (user != null) {
              if (roster != null) {
                final Presence presence = roster.getPresence(user.jid);
                if (presence.isAvailable()) {
                  friendsModel.enqueueUpdate(new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence));
                }
              }
            }
          }
        }
      }
  }
}
