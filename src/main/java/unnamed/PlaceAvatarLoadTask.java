/*
 * Downloads a place's picture and stores a thumbnail of it, sized by avatarSize, on the place,
 * making up to three attempts. Every failure path throws, so the task reports failure.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

public class PlaceAvatarLoadTask extends AppTask {

  private static int avatarSize = 80;

  public PlaceAvatarLoadTask(Place payload, TaskCallback callback, FBApplication application) {
    super("FBPlaceAvatarLoadTask" + payload.pageId, payload, callback, application);
  }

  @Override
  protected void execute() {
    final Place place = (Place) payload;
    if (!app.isConnected()) {
      throw new RuntimeException("No internet connection!");
    }
    for (int i = 0; i < 3; i++) {
      try {
        // Each failed attempt sleeps one second, the third included, before the final exception.
        place.picture = BitmapHelper.createThumbnail(
            BitmapHelper.loadBitmapFromUrl(app, place.picUrl), avatarSize, false);
        return;
      } catch (Throwable th) {
        Log.e(TAG, "Failed to load place avatar!", th);
        try {
          Thread.sleep(1000);
        } catch (Throwable th2) {
        }
      }
    }
    throw new RuntimeException("Place avatar not loaded!");
  }
}
