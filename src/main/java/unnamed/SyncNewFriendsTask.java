/*
 * Task that fetches user records for a list of friend ids and marks each as a friend. It takes
 * each user's presence from the roster, queues the users for update, and posts one ADD_FRIENDS
 * message to the friends list model. It has no callback.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class SyncNewFriendsTask extends AppTask {
   public SyncNewFriendsTask(List<Long> friends, FBApplication app) {
      super("FBSyncNewFriendsTask", friends, null, app);
   }

   @Override protected void execute() {
      List<Long> payload = (List<Long>) this.payload;

      // A null result skips everything, so nothing is queued or posted. An empty list still queues
      // nothing but posts an empty ADD_FRIENDS message.
      List<User> newFriends = app.getFriends(null, payload);
      if (newFriends != null) {
         for (User newFriend : newFriends) {
            newFriend.friend = true;
            // Unlike FriendsListUpdateTask, nothing here checks the roster first; a null roster
            // throws NullPointerException for the first returned user.
            newFriend.presence = app.getRoster().getPresence(newFriend.jid);
         }
         app.queueUserUpdates(newFriends);
         FriendsMessage msg = new FriendsMessage(FriendsMessageType.ADD_FRIENDS, newFriends);
         app.getFriendsListModel().enqueueUpdate(msg);
      }
   }
}
