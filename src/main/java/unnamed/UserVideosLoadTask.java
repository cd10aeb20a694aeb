/*
 * Loads a user's video links relative to those already in the user model and always queues an
 * ADD_VIDEOS update for that user, with null videos when loading fails.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class UserVideosLoadTask extends AppTask {
  private boolean fromStart;

  public UserVideosLoadTask(User user, boolean fromStart, TaskCallback callback, FBApplication application) {
    super("FBLoadUserVideos" + user.uid, user, callback, application);
    this.fromStart = fromStart;
  }

  @Override
  protected void execute() {
    final User user = (User) payload;
    List videos;
    try {
      final List cachedVideos = app.getUserModel().getVideos(user.uid);
      // Cursor is the first cached video when loading from start, the last one otherwise
      final Long timeCursor;
      // Example: cached videos timed 50, 40 and 30 in that order give cursor 50 when fromStart is
      // set and 30 otherwise; an empty cache gives null.
      if (fromStart) {
        if (cachedVideos != null && cachedVideos.size() > 0) {
          timeCursor = ((Link) cachedVideos.get(0)).createdTime;
        } else {
          timeCursor = null;
        }
      } else if (cachedVideos != null && cachedVideos.size() > 0) {
        timeCursor = ((Link) cachedVideos.get(cachedVideos.size() - 1)).createdTime;
      } else {
        timeCursor = null;
      }
      videos = app.getYoutubeLinks(user.uid, fromStart, timeCursor);
    } catch (Throwable th) {
      // The error is logged and swallowed, so run reports success.
      Log.e(TAG, "Failed to load user videos!", th);
      videos = null;
    }
    app.getUserModel().enqueueUpdate(
        new UserModelMessage(MessageType.ADD_VIDEOS, new Pair(user.uid, videos)));
  }
}
