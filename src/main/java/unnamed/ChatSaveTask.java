/*
 * Background task that writes a list of message threads to the local database, timing the write
 * and logging it. If the first write throws, it waits three seconds and tries once more.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class ChatSaveTask extends AppTask {
   private static final String tag = FBApplication.tagWithPrefix("FBChatSaveTask");

   public ChatSaveTask(List<MessageThread> payload, TaskCallback callback, FBApplication app) {
      // The task name is the log tag plus the first thread's id, so an empty list throws
      // IndexOutOfBoundsException here, before any task exists.
      super(tag + payload.get(0).threadId, payload, callback, app);
   }

   private void saveChats(List<MessageThread> payload) {
      final Stopwatch stopwatch = new Stopwatch();
      Log.d(tag, "Saving chats list: " + payload.size());
      stopwatch.start();

      app.getDatabaseHelper().saveChats(payload);

      stopwatch.stop();
      Log.d(tag, "Chats saved in: " + stopwatch.getElapsed() + "ms");
   }

   @Override protected void execute() throws InterruptedException {
      List<MessageThread> payload = (List<MessageThread>) this.payload;

      try {
         saveChats(payload);
      } catch (Throwable e) {
         Log.e(tag, "First attempt to save chats failed! Retrying in 3000ms...", e);
         Thread.sleep(3000L);
         saveChats(payload);
      }
   }
}
