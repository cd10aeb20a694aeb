/*
 * Runs on an AvatarCache worker thread and loads one user's avatar, first from the cached RAW file
 * and then from photoUrl. When images are limited to Wi-Fi and Wi-Fi is off, it stops after the
 * cache read without setting anything. Failures are logged and requested again through
 * requestAvatar after a one-second pause.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Sets user.avatars to scaled avatars, taken from a fresh cached file or else downloaded from
 * photoUrl, then notifies listeners.
 */
class AvatarLoadTask implements Runnable{

    User user;

    private AvatarListener listener;

    private boolean saveIfDownloaded;

    final AvatarCache avatarCache;

    public AvatarLoadTask(AvatarCache avatarCache, User user,
            AvatarListener listener, boolean saveIfDownloaded) {
        this.avatarCache = avatarCache;
        this.user = user;
        this.listener = listener;
        // Only controls whether the raw download is saved to file.
        this.saveIfDownloaded = saveIfDownloaded;
    }

    @Override
    public void run() {
        try
        {
            AvatarBitmaps avatar = avatarCache.loadAvatarFromCache(user);
            if(avatarCache.app.getSessionStore().isLoadImagesWiFiOnly() &&
                    !avatarCache.app.isWifiConnected())
                return;

            if (avatar == null) {
				Bitmap bitmap = BitmapHelper.loadBitmapFromUrl(
						avatarCache.app, user.photoUrl);
                // A bitmap with no width or height counts as a failed download, so avatars is set
                // to null.
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    avatar = avatarCache.scaleAvatar(bitmap);
                    if (saveIfDownloaded) {
						avatarCache.saveBitmapToFile(bitmap, user,
								AvatarSize.RAW);
                    }
                }
            }

            user.avatars = avatar;
            avatarCache.notifyListeners(user);
        }
        catch (Throwable th)
        {
            Log.e(AvatarCache.LOG_TAG, "Failed to execute avatar loading task!", th);
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
                // If the wait is interrupted, the task gives up without requesting again.
                return;
            }

            // The uid must leave the pending set first, or requestAvatar would ignore the new
            // request.
            avatarCache.removeFromQueue(user.uid);
            avatarCache.requestAvatar(user, listener, saveIfDownloaded);
        }
        finally
        {
            avatarCache.removeFromQueue(user.uid);
        }
    }
}
