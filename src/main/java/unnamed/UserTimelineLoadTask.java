/*
 * Loads up to 100 of a user's timeline posts relative to those already in the user model and
 * always queues an ADD_TIMELINE update for that user, with null posts when loading fails.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class UserTimelineLoadTask extends AppTask {
  private boolean fromStart;

  public UserTimelineLoadTask(User user, boolean fromStart, TaskCallback callback, FBApplication application) {
    super("FBLoadUserTimeline" + user.uid, user, callback, application);
    this.fromStart = fromStart;
  }

  @Override
  protected void execute() {
      final User user = (User) payload;
      List posts;
      try {
        final List cachedItems = app.getUserModel().getTimeline(user.uid);
        // Cursor is the first cached post when loading from start, the last one otherwise
        final Long timeCursor;
        if (fromStart) {
          if (cachedItems != null && cachedItems.size() > 0) {
            timeCursor = ((StreamPost) cachedItems.get(0)).createdTime;
          } else {
            timeCursor = null;
          }
        } else if (cachedItems != null && cachedItems.size() > 0) {
          timeCursor = ((StreamPost) cachedItems.get(cachedItems.size() - 1)).createdTime;
        } else {
          timeCursor = null;
        }
        // fromStart is passed straight through as getStreamPosts' boolean argument, with a page
        // size of 100.
        posts = app.getStreamPosts(user.uid, timeCursor,
            fromStart, 100);
      } catch (Throwable th) {
        // Swallowing the error keeps the task reported as successful, while the null posts still
        // reach the model.
        Log.e(TAG, "Failed to load user timeline!", th);
        posts = null;
      }
      app.getUserModel().enqueueUpdate(
          new UserModelMessage(MessageType.ADD_TIMELINE, new Pair(user.uid, posts)));
  }
}
