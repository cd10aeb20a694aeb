/*
 * Loads a user's photos relative to those already in the user model and always queues an
 * ADD_PHOTOS update for that user, with null photos when loading fails.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class UserPhotosLoadTask extends AppTask {
  private boolean fromStart;

  public UserPhotosLoadTask(User user, boolean fromStart, TaskCallback callback, FBApplication application) {
    // The name is per user, so only one photos load per user can be pending in TaskExecutor.
    super("FBLoadUserPhotos" + user.uid, user, callback, application);
    this.fromStart = fromStart;
  }

  @Override
  protected void execute() {
      final User user = (User) payload;
      List photos;
      try {
        final List cachedItems = app.getUserModel().getPhotos(user.uid);
        // Cursor is the first cached item when loading from start, the last one otherwise
        final Long timeCursor;
        // Example: cached photos timed 300, 200 and 100 in that order give cursor 300 when
        // fromStart is set and 100 otherwise.
        if (fromStart) {
          if (cachedItems != null && cachedItems.size() > 0) {
            timeCursor = ((Photo) cachedItems.get(0)).createdTime;
          } else {
            timeCursor = null;
          }
        } else if (cachedItems != null && cachedItems.size() > 0) {
          timeCursor = ((Photo) cachedItems.get(cachedItems.size() - 1)).createdTime;
        } else {
          timeCursor = null;
        }
        photos = app.getPhotos(user.uid, fromStart,
            timeCursor);
      } catch (Throwable th) {
        // The error is swallowed, so the task still reports success.
        Log.e(TAG, "Failed to load user photos!", th);
        photos = null;
      }
      app.getUserModel().enqueueUpdate(
          new UserModelMessage(MessageType.ADD_PHOTOS, new Pair(user.uid, photos)));
  }
}
