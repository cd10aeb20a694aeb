/*
 * Loads pending friend requests, fetches in one batch any senders missing from UserCache, then
 * publishes the request list to the friends model.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestsLoadTask extends AppTask {
  public FriendRequestsLoadTask(TaskCallback callback, FBApplication application) {
    super("FBFriendRequestLoadTask", null, callback, application);
  }

  @Override
  protected void execute() {
    final List result = app.getFriendRequests();
    if (result != null && result.size() > 0) {
      // Created only when a sender is missing, so fully cached requests skip the getUsers call.
      List usersToLoad = null;
      for (Object item : result) {
        final FriendRequest request = (FriendRequest) item;
        final User cachedUser = UserCache.getCached(request.senderId);
        if (cachedUser == null) {
          if (usersToLoad == null) {
            usersToLoad = new ArrayList<Long>();
          }
          usersToLoad.add(request.senderId);
        }
      }
      if (usersToLoad != null && usersToLoad.size() > 0) {
        final List users = app.getUsers(usersToLoad);
        if (users != null && users.size() > 0) {
          for (Object userObj : users) {
            UserCache.putCached((User) userObj);
          }
        }
      }
    }
    // A null result still sends SET_FRIENDS_REQUESTS with an empty list, so the model is updated
    // even when no requests came back.
    final List models = result != null ?
        result :
        new ArrayList(0);
    app.getFriendsListModel().enqueueUpdate(new FriendsMessage(FriendsMessageType.SET_FRIENDS_REQUESTS, models));
  }
}
