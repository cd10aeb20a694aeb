/*
 * Periodic task that brings the in-memory friends list into line with the XMPP roster and the
 * server. It first checks the network, the current user, the roster and the XMPP connection. It
 * then adds roster contacts missing from the friends model, fetching unknown ones in a single
 * request. Then it compares each cached friend's presence with the roster. Finally it fetches
 * status text for online friends in batches of up to 200. Every change reaches the UI only as a
 * FriendsMessage enqueued on the friends list model.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

public class FriendsListUpdateTask extends AppTask {

   public FriendsListUpdateTask(TaskCallback callback, FBApplication app) {
      super("FBFriendsListUpdateTask", null, callback, app);
   }

   private void updateFriendStatuses(List<Long> uids) {
      List<UserStatus> statuses = app.getUserStatuses(uids);
      if (statuses != null && statuses.size() > 0) {

         // Send updates
         for (UserStatus s : statuses) {
            final User user = UserCache.getCached(s.uid);
            // An update is sent only for a cached user whose fetched status is non-null and
            // differs from the cached one. A change is both queued for the UI and written to the
            // database. Users not in the cache are skipped.
            if (user != null && s.status != null && (user.status == null || !(user.status.equals(s.status)))) {
               FriendsMessage msg = new FriendsMessage(FriendsMessageType.UPDATE_STATUS, s);
               app.getFriendsListModel().enqueueUpdate(msg);

               app.getDatabaseHelper().updateFriendStatus(s.uid, s.status);
            }
         }
      }
   }

   private void syncPresence() {
      Set<Long> friends = app.getFriendsListModel().getAllFriends();
      Log.d(TAG, "Updating online presence status for all friends in the list...");
      for (Long uid : friends) {
         if (uid == null) continue;
         final User user = UserCache.getCached(uid);
         if (user == null) continue;

         Presence presence = app.getRoster().getPresence(user.jid);
         // A change counts when the cached presence is unknown and the roster shows the user
         // available, or when the availability flag flips either way. An unknown presence that is
         // still unavailable sends nothing.
         if (user.presence == null && presence.isAvailable() || user.presence != null && user.presence.isAvailable() != presence.isAvailable()) {
            Log.d(TAG, user.displayName + " online status changed: " + presence.getStatus());

            FriendsMessage msg = new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence);
            app.getFriendsListModel().enqueueUpdate(msg);
         }
      }
   }

   private void updateFriendStatusesInBatches() {
      List<Long> uids;
      Collection<Long> onlineFriends = app.getFriendsListModel().getOnlineGroup().getFriends();
      // The list capacity is min(size, 200). With 450 online friends, updateFriendStatuses gets
      // batches of 200, 200 and then the remaining 50 from the line after the loop.
      int cap = onlineFriends.size() < 200 ? onlineFriends.size() : 200;
      uids = new ArrayList<Long>(cap);
      for (Long uid : onlineFriends) {
         uids.add(uid);
         if (uids.size() >= 200) {
            updateFriendStatuses(uids);
            // The same list object is reused after clear, so updateFriendStatuses must not keep a
            // reference to it.
            uids.clear();
         }
      }
      if (uids.size() > 0) updateFriendStatuses(uids);
   }

   /**
    * Returns silently without a network, current user or roster. A dead XMPP connection triggers a
    * reconnect, and this run stops there.
    */
   @Override protected void execute() {
      // These guards return quietly and leave the model untouched; the roster check keeps the
      // later getRoster calls from returning null.
      if (!app.isConnected()) return;
      if (app.getCurrentUser() == null) return;
      if (app.getRoster() == null) return;
      if (!app.isConnectionAlive()) {
         // No XMPP connection, or connection is hanging
         Log.e(TAG, "Failed to update online presence. Looks like XMPP connection is down.");
         app.reconnect();
         return;
      }

      // Populate anyone that's in the roster and sync status
      final Roster roster = app.getRoster();
      final FriendsListModel friendsModel = app.getFriendsListModel();
      try {

         // Need to update friends list
         if (friendsModel.getFriendCount() < roster.getEntryCount()) {
            List<Long> missingFriends = new ArrayList<Long>();
            for (RosterEntry friend : roster.getEntries()) {
               Long uid = User.parseUserId(friend.getUser());
               User user = UserCache.getCached(uid);
               // Ids with no cached user are gathered and fetched together after the loop, not one
               // request per entry.
               if (user == null) {
                  missingFriends.add(uid);
               } else if (!user.friend) {
                  user.friend = true;
                  List<User> newFriends = new ArrayList<User>();
                  newFriends.add(user);
                  FriendsMessage msg = new FriendsMessage(FriendsMessageType.ADD_FRIENDS, newFriends);
                  app.getFriendsListModel().enqueueUpdate(msg);
                  Presence presence = roster.getPresence(user.jid);
                  if (user.isOnline()) {
                     msg = new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence);
                     app.getFriendsListModel().enqueueUpdate(msg);
                  }
               }
            }
            // Some friends are missing, download basic information
            if (missingFriends.size() > 0) {
               // The fetched users are marked as friends and given their roster presence before
               // being queued. They then go out as one ADD_FRIENDS message.
               List<User> newFriends = app.getFriends(app.getCurrentUser().uid, missingFriends);
               if (newFriends != null && newFriends.size() > 0) {
                  for (User newFriend : newFriends) {
                     newFriend.friend = true;
                     if (roster != null) newFriend.presence = roster.getPresence(newFriend.jid);
                  }
                  app.queueUserUpdates(newFriends);
                  FriendsMessage msg = new FriendsMessage(FriendsMessageType.ADD_FRIENDS, newFriends);
                  app.getFriendsListModel().enqueueUpdate(msg);
               }
            }
         }
      } catch (final Throwable e) {
         // Failures while adding missing friends are logged and swallowed, so presence sync and
         // status batching below still run.
         Log.e(TAG, "Failed to load list of missing friends!", e);
      }

      syncPresence();
      updateFriendStatusesInBatches();
   }
}
