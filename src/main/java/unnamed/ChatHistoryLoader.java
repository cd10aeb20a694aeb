/*
 * Runs as a single low-priority thread that handles chat-history requests one at a time, taken
 * from a queue of up to 20. Other threads call enqueue. run blocks on take, then loads newer or
 * older messages for the request's chat. It reads the local database first, then pages from the
 * server. Each batch is pushed to the chat store as an ADD_MESSAGES event, and server batches are
 * also saved to the database. The request's callback then gets onComplete, or onError with the
 * failure. The owner must start the thread.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ChatHistoryLoader extends Thread {
    private static final String TAG = FBApplication.tagWithPrefix("FBChatHistoryLoader");
    private final BlockingQueue queue;
    private FBApplication app;

    public ChatHistoryLoader(FBApplication app) {
        super("FBChatHistoryLoader");
        setPriority(MIN_PRIORITY);
        this.app = app;
        this.queue = new ArrayBlockingQueue(20);
    }

    /**
     * Database messages are only published first when the chat has no newest timestamp yet (0).
     * After that, server pages after the newest timestamp are fetched, re-reading it on each pass,
     * until a page is empty or holds fewer than 20. For example, pages of 20, 20 and 7 take three
     * requests.
     */
    private void loadNewMessages(MessageThread chat) {
        List messages = null;
        if (chat.getNewestTimestamp() == 0) {
            messages = app.getDatabaseHelper().getMessages(chat.threadId, chat.getNewestTimestamp());
            if (messages != null && messages.size() > 0) {
                app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGES, messages));
            }
        }
        do {
            messages = app.getMessages(chat.threadId, app.getCurrentUser().uid, chat.getNewestTimestamp());
            if (messages == null || messages.size() == 0) {
                break;
            }
            app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGES, messages));
            app.getDatabaseHelper().saveMessages(messages);
            if (messages.size() < 20) {
                break;
            }
        } while (true);
    }

    /**
     * Publishes database messages before the oldest timestamp, then asks the server for older
     * pages. It stops once at least 20 messages have been published, or when a page is empty or
     * holds fewer than 20. For example, 12 local messages plus one server page of 20 gives 32, and
     * the loop ends.
     */
    private void loadOldMessages(MessageThread chat) {
        List messages = app.getDatabaseHelper().getMessages(chat.threadId, chat.getOldestTimestamp());
        int loaded = 0;
        if (messages != null && messages.size() > 0) {
            app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGES, messages));
            loaded += messages.size();
        }
        while (loaded < 20) {
            messages = app.getOlderMessages(chat.threadId, app.getCurrentUser().uid, chat.getOldestTimestamp());
            if (messages == null || messages.size() == 0) {
                break;
            }
            app.getChatStore().enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGES, messages));
            app.getDatabaseHelper().saveMessages(messages);
            loaded += messages.size();
            if (messages.size() < 20) {
                break;
            }
        }
    }

    /**
     * When forward is true the request loads NEW messages, otherwise OLD. The lock on queue makes
     * the capacity check and the add one step between callers. When the queue is full, the request
     * is logged and dropped, and its callback is never called.
     */
    public void enqueue(MessageThread chat, HistoryCallback callback, boolean forward) {
        synchronized (queue) {
            if (queue.remainingCapacity() > 0) {
                queue.add(new HistoryRequest(chat, callback, forward ? HistoryType.NEW : HistoryType.OLD));
            } else {
                Log.e(TAG, "Chat history loader queue is full!");
            }
        }
    }

    @Override
    public void run() {
        try {
            // Only an exception outside the per-request try ends this loop, such as an interrupt
            // while blocked in take.
            do {
                HistoryRequest request = (HistoryRequest) queue.take();
                if (request == null) {
                    break;
                }
                try {
                    switch (request.type) {
                        case NEW:
                            loadNewMessages(request.chat);
                            break;
                        case OLD:
                            loadOldMessages(request.chat);
                            break;
                    }
                    if (request.callback != null) {
                        request.callback.onComplete();
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "Failed to load history for chat: " + request.chat, e);
                    if (request.callback != null) {
                        request.callback.onError(e);
                    }
                }
            } while (true);
        } catch (Throwable e) {
            Log.i(TAG, "Avatar loader thread has been interrupted!");
        }
    }
}
