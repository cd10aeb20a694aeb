package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserFriendsLoadTask extends AppTask {
  public UserFriendsLoadTask(User user, TaskCallback callback, FBApplication application) {
    // The uid in the name allows loads for different users at once, but only one per user.
    super("FBLoadUserFriends" + user.uid, user, callback, application);
  }

  @Override
  protected void execute() {
      final User user = (User) payload;
      // Loads only once per user. An empty or null result leaves friendIds null, so a later task
      // tries again.
      if (user.friendIds == null) {
        final List items = app.getFriends(user.uid, null);
        if (items != null && items.size() > 0) {
          final Set friends = new HashSet(items.size());
          for (Object friendObj : items) {
            final User u = (User) friendObj;
            UserCache.putCached(u);
            friends.add(u.uid);
          }
          user.friendIds = friends;
        }
      }
  }
}
