/*
 * Background task that saves a list of users through the database helper's saveFriends, timing and
 * logging the write. After a failure it waits three seconds and retries once.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class UserSaveTask extends AppTask {
   private static final String tag = FBApplication.tagWithPrefix("FBUserSaveTask");

   public UserSaveTask(List<User> payload, TaskCallback callback, FBApplication app) {
      // The name combines the tag with the first user's uid, so an empty list throws here.
      super(tag + payload.get(0).uid, payload, callback, app);
   }

   private void saveUsers(List<User> payload) {
      final Stopwatch stopwatch = new Stopwatch();
      Log.d(tag, "Saving users list: " + payload.size());
      stopwatch.start();

      app.getDatabaseHelper().saveFriends(payload);

      stopwatch.stop();
      Log.d(tag, "FB users saved in: " + stopwatch.getElapsed() + "ms");
   }

   @Override protected void execute() throws InterruptedException {
      List<User> payload = (List<User>) this.payload;

      try {
         saveUsers(payload);
      } catch (Throwable e) {
         // Only the first attempt is guarded; a second failure, or an interrupt during the sleep,
         // leaves execute.
         Log.e(tag, "First attempt to save users failed! Retrying in 3000ms...", e);
         Thread.sleep(3000L);
         saveUsers(payload);
      }
   }
}
