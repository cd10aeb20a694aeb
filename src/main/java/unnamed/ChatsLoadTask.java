/*
 * Fetches the current user's chat threads and keeps each thread's read time from the copy already
 * in the chat store, then queues the threads into the store and saves them.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class ChatsLoadTask extends AppTask {

  public ChatsLoadTask(TaskCallback callback, FBApplication application) {
    // Shares this name with RosterSyncTask, so TaskExecutor will not hold both pending at once.
    super("FBFriendsLoadTask", null, callback, application);
  }

  @Override
  protected void execute() {
      Log.d(TAG, "Loading chats list...");
      try {
        Thread.sleep(1000);
      } catch (Throwable th) {}
      final List chats = app.getThreads(app.getSessionStore().getUserId(), null);
      if (chats != null && chats.size() > 0) {
        Log.d(TAG, chats.size() + " chats found.");
        for (Object chatObj : chats) {
          final MessageThread chat = (MessageThread) chatObj;
          final MessageThread existingChat = app.getChatStore().getChatById(chat.threadId);
          if (existingChat != null) {
            // Without this copy, the fetched thread would replace the read time already held in
            // the chat store.
            chat.readTime = existingChat.readTime;
          }
        }
        app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_CHATS, chats));
        app.saveChats(chats);
      } else {
        Log.d(TAG, "No chats found.");
      }
  }
}
