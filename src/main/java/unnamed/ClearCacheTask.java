/*
 * Empties the bitmap and avatar caches and the database, triggers garbage collection, then deletes
 * everything under the app's cache directory.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.io.File;

public class ClearCacheTask extends AppTask {

  private static final String LOG_TAG = FBApplication.tagWithPrefix("FBClearCacheTask");

  public ClearCacheTask(TaskCallback callback, FBApplication application) {
    super("FBClearCacheTask", null, callback, application);
  }

  /**
   * Depth first: a directory's contents are removed before the directory itself, since delete
   * fails on a non-empty directory, and the base directory is kept. A failure on one entry is
   * logged and the loop moves on.
   */
  private void deleteRecursively(File baseDirectory) {
    for (File file : baseDirectory.listFiles()) {
      try {
        if (file.isDirectory()) {
          deleteRecursively(file);
        }
        file.delete();
        Log.d(LOG_TAG, "Deleted: " + file.getAbsolutePath());
      } catch (Throwable th) {
        Log.e(LOG_TAG, "Failed to delete a file from cache", th);
      }
    }
  }

  @Override
  protected void execute() {
    app.getBitmapCache().clearAll();
    app.getAvatarCache().clearQueue();
    app.getDatabaseHelper().clearAll();
    System.gc();
    System.runFinalization();
    System.gc();
    System.gc();
    deleteRecursively(app.getCacheDir());
  }
}
