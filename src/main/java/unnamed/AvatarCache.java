/*
 * Loads avatar bitmaps for users in the background and passes each result to registered listeners.
 * requestAvatar records the uid in a pending set and hands an AvatarLoadTask to a three-thread
 * pool fed by a bounded deque. The task reads a day-fresh file from the app cache directory or
 * downloads the image, scales it with scaleAvatar, sets user.avatars and calls notifyListeners.
 * Every access to the pending set holds its lock, and clearQueue takes the deque lock only inside
 * that lock.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AvatarCache {

    static final String LOG_TAG = FBApplication
            .tagWithPrefix("FBAvatarCache");

    FBApplication app;

    private final List<AvatarListener> listeners;

    /**
     * Capacity 50, and it is the executor's own work queue, so tasks wait here while all threads
     * are busy.
     */
    private final LinkedBlockingDeque queue;

    private ThreadPoolExecutor executor;

    /**
     * Uids with a task queued or running, used to drop duplicate requests.
     */
    private final Set pendingUsers;

    /**
     * Only the widths of its three bitmaps are read, as the target widths for scaleAvatar.
     */
    private AvatarBitmaps sizeConfig;

    public AvatarCache(FBApplication app, AvatarBitmaps sizeConfig) {
        this.app = app;
        this.sizeConfig = sizeConfig;
        queue = new LinkedBlockingDeque(50);
        executor = new ThreadPoolExecutor(3, 3, 3, TimeUnit.MINUTES, queue);
        pendingUsers = new HashSet(50);
        listeners = new ArrayList<AvatarListener>();
    }

    AvatarBitmaps scaleAvatar(Bitmap bitmap) {
        AvatarBitmaps avatar = new AvatarBitmaps();
        avatar.small = BitmapHelper.createThumbnail(bitmap, sizeConfig.small.getWidth(), false);
        avatar.medium = BitmapHelper.createThumbnail(bitmap, sizeConfig.medium.getWidth(), false);
        avatar.large = BitmapHelper.createThumbnail(bitmap, sizeConfig.large.getWidth(), false);
        return avatar;
    }

    /**
     * Reads only the RAW file and rescales it to all three sizes on each call. It returns null
     * when the file is missing, expired or fails to decode, which sends the task on to a download.
     */
    AvatarBitmaps loadAvatarFromCache(User user) {
        AvatarBitmaps bitmaps = null;

        Bitmap bitmap = loadBitmapFromFile(user, AvatarSize.RAW);
        if (bitmap != null) {
            bitmaps = scaleAvatar(bitmap);
        }

        return bitmaps;
    }

    void removeFromQueue(long userId) {
        synchronized (pendingUsers) {
            try {
                pendingUsers.remove(userId);
            }
            catch (Throwable ex) {
                Log.e(LOG_TAG, "Failed to remove user from the queue!", ex);
            }
        }
    }

    private File getAvatarFile(User user, AvatarSize size) {
        return new File(app.getCacheDir(),
                String.valueOf(user.uid) + size.suffix);
    }

    /**
     * Runs on the task's worker thread. A listener that throws is logged and the rest are still
     * called, and the lock is held throughout, so addListener and removeListener on other threads
     * wait until the loop ends.
     */
    void notifyListeners(User user) {
        synchronized (listeners) {
            for (AvatarListener listener : listeners) {
                try
                {
                    listener.onAvatarLoaded(user);
                }
                catch (Throwable th)
                {
                    Log.e(LOG_TAG, "Failed to notify listener about loaded avatar!", th);
                }
            }
        }
    }

    public Bitmap loadBitmapFromFile(User user, AvatarSize size) {
        Bitmap bitmap = null;
        File file = getAvatarFile(user, size);

        if (file.exists()) {
            // Example: a file last modified 25 hours ago is 90,000,000 ms old, which is above the
            // limit, so it is deleted and null is returned; a file whose decoding throws is
            // deleted too.
            long modifiedOn = file.lastModified();
            // Cached avatar files expire after one day
            if (System.currentTimeMillis() - modifiedOn > 86400000L) {
                Log.d(LOG_TAG, "Avatar file cache expired for " + user.displayName);
                file.delete();
            }
            else {
                try
                {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                catch (Throwable th)
                {
                    Log.e(LOG_TAG, "Failed to load bitmap from file!", th);
                    file.delete();
                }
            }
        }
        return bitmap;
    }

    public void clearQueue() {
        synchronized (pendingUsers) {
            synchronized (queue) {
                // The dropped users leave the pending set, so later requests for them load again.
                for (Object task : queue) {
                    pendingUsers.remove(((AvatarLoadTask) task).user.uid);
                }
                queue.clear();
            }
        }
    }

    /**
     * Bitmaps with a zero width or height are ignored. A RAW save is first scaled and cropped to a
     * square whose side is the profile_avatar_size dimension in pixels, so the file holds that
     * square; other sizes are written as given.
     */
    public void saveBitmapToFile(Bitmap bitmap, User user, AvatarSize size) {
		if ((bitmap.getWidth() < 1) || (bitmap.getHeight() < 1)) {
			return;
		}

		File file = getAvatarFile(user, size);
        OutputStream os = null;
        try
        {			
            os = new BufferedOutputStream(new FileOutputStream(file), 5 * 1024);
			if (size.equals(AvatarSize.RAW)) {
				int squareSize = (int)(app.getResources().getDimension(
						R.dimen.profile_avatar_size));
				Bitmap squareBitmap = BitmapHelper.scaleBitmap(bitmap,
						squareSize);
				squareBitmap = BitmapHelper.cropToSquare(squareBitmap,
						squareSize);
				bitmap = squareBitmap;
			}

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
        }
        catch (Throwable th)
        {
            Log.e(LOG_TAG, "Could not save bitmap to file cache!", th);
        }
        finally
        {
            IoUtils.closeQuietly(os);
        }
    }

    public void addListener(AvatarListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * A uid that is already pending is ignored along with its listener. Results reach the
     * listeners registered with addListener, while the listener argument only rides along in the
     * task for its retry request. saveIfDownloaded decides whether a fresh download is written to
     * the RAW file.
     */
    public void requestAvatar(User user, AvatarListener listener,
            boolean saveIfDownloaded) {
        synchronized (pendingUsers) {
            if (!pendingUsers.contains(user.uid)) {

                // When the queue is nearly full, drop the most recently queued task
                if (queue.remainingCapacity() <= 1) {
                    // Example: with 49 tasks waiting, one slot remains, so the newest waiting task
                    // is removed and its uid freed, leaving 48 before the new task is added.
                    AvatarLoadTask task = (AvatarLoadTask) queue.pollLast();
                    if (task != null) {
                        pendingUsers.remove(task.user.uid);
                    }
                }

                pendingUsers.add(user.uid);
                executor.execute(new AvatarLoadTask(this, user, listener,
                        saveIfDownloaded));
            }
        }
    }

    public AvatarBitmaps getSizeConfig() {
        return sizeConfig;
    }

    public void removeListener(AvatarListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
