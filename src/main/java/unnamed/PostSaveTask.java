/*
 * Background task that writes a list of stream posts to the local database, timing and logging the
 * write. After a failure it waits three seconds and retries once.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class PostSaveTask extends AppTask {
   private static final String tag = FBApplication.tagWithPrefix("FBPostSaveTask");

   public PostSaveTask(List<StreamPost> payload, TaskCallback callback, FBApplication app) {
      // The task name is the tag plus the first post's id, so an empty list throws here.
      super(tag + payload.get(0).postId, payload, callback, app);
   }

   private void savePosts(List<StreamPost> payload) {
      final Stopwatch stopwatch = new Stopwatch();
      Log.d(tag, "Saving news list: " + payload.size());
      stopwatch.start();

      app.getDatabaseHelper().savePosts(payload);

      stopwatch.stop();
      Log.d(tag, "News posts saved in: " + stopwatch.getElapsed() + "ms");
   }

   @Override protected void execute() throws InterruptedException {
      List<StreamPost> payload = (List<StreamPost>) this.payload;

      try {
         savePosts(payload);
      } catch (Throwable e) {
         Log.e(tag, "First attempt to save posts failed! Retrying in 3000ms...", e);
         Thread.sleep(3000L);
         savePosts(payload);
      }
   }
}
