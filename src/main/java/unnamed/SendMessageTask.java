/*
 * Sends a typed chat message in the background and merges the result into the chat model.
 * onPreExecute refuses to start without network or chat connectivity and otherwise disables the
 * input. doInBackground sends the text and, for a chat that has no thread id yet, polls the server
 * for the thread the message created. onMessageSent, or onCancelled, re-enables the input;
 * onMessageSent then either adds the message locally or queues it as a model update. The
 * fragment's chat session is written on the background thread and read on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.ChatFragment;

import java.util.ArrayList;
import java.util.List;

public class SendMessageTask extends AsyncTask {

    final ChatFragment fragment;
    private String messageText;
    private String logTag = FBApplication.tagWithPrefix("SendMessageTask");

    public SendMessageTask(ChatFragment frag,
                           String text) {
        fragment = frag;
        messageText = text;
    }

    /**
     * Finds the thread a first message created. It runs up to three rounds; each waits 500 ms,
     * fetches the current user's three most recent threads and stops at the first thread whose
     * only recipient is this chat's user. That thread's id, counts, subject and last message are
     * copied into the session and queued to the chat store as ADD_CHATS. An interrupted sleep ends
     * the search.
     */
    private void loadChatInfo() {
        Log.d(logTag, "Loading new chat information from server....");

        for (int i = 0; i < 3; i++) {

            // if the chat has been found before, we do not proceed with this loop
            if (ChatFragment.getChatSession(fragment).threadId != 0) {
                break;
            }

            try {
                Thread.sleep(500);
            } catch (Throwable t) {
                break;
            }
            Log.d(logTag, "Requesting list of TOP 3 chats...");
            List<MessageThread> threads =
                ChatFragment.getFBApplication(fragment).getThreads(ChatFragment.getFBApplication(fragment).getCurrentUser().uid, 3);
            if ((threads != null) && (threads.size() > 0)) {
                for (MessageThread thread : threads) {
                    if ((thread.recipients.size() == 1) &&
                        (((Long) thread.recipients.get(0)).longValue() == ChatFragment.getChatSession(fragment).user.uid)) {
                        Log.d(logTag, "New chat has been found!");
                        ChatFragment.getChatSession(fragment).threadId = thread.threadId;
                        ChatFragment.getChatSession(fragment).messageCount = thread.messageCount;
                        ChatFragment.getChatSession(fragment).subject = thread.subject;
                        ChatFragment.getChatSession(fragment).unreadCount = thread.unreadCount;
                        ChatFragment.getChatSession(fragment).setLastMessage(thread.getLastMessage());
                        List<MessageThread> chats = new ArrayList<MessageThread>();
                        chats.add(ChatFragment.getChatSession(fragment));

                        Log.d(logTag, "Scheduling update to the chats data model...");

                        ChatFragment.getFBApplication(fragment).getChatStore()
                            .enqueueUpdate(new ModelEvent(EventType.ADD_CHATS, chats));

                        break;
                    }
                }
            }

            // Without a match threadId is still 0, so the next round waits and asks again. After
            // the third round the session stays without a thread id.
            if (ChatFragment.getChatSession(fragment).threadId > 0) {
                Log.d(logTag, "Chat info updated!");
                break;
            } else {
                Log.d(logTag, "New chat was not found.  Another try...");
            }
        }
    }

    protected ChatMessage sendMessage(Void... unused) {
        ChatMessage response = null;
        try {
            Log.d(logTag, "Sending outgoing message...");

            Analytics.logEvent("ChatMessage");

            response = ChatFragment.getFBApplication(fragment).sendChatMessage(
                ChatFragment.getChatSession(fragment),
                messageText,
                ChatFragment.getFBApplication(fragment).getCurrentUser().uid);

            Log.d(logTag, "DONE.");

            // A zero threadId marks a chat that has no server thread yet. If loadChatInfo finds
            // the thread, its id is stamped on the response so the later ADD_MESSAGE update
            // targets that thread.
            if (ChatFragment.getChatSession(fragment).threadId == 0) {
                Log.d(logTag, "We need to load chat info from server...");
                loadChatInfo();

                if (ChatFragment.getChatSession(fragment).threadId != 0) {
                    response.threadId = ChatFragment.getChatSession(fragment).threadId;
                }
            }
        } catch (Throwable t) {

            // Any failure, including one from the lookup, yields null, which onMessageSent reports
            // with a not-sent toast.
            Log.e(logTag, "Could not send outgoing message!", t);

            response = null;
        }

        return response;
    }

    protected void onMessageSent(ChatMessage result) {
        // The input is re-enabled first so it comes back on both the failure path and the success
        // path.
        ChatFragment.getInputView(fragment).setEnabled(true);

        if (result == null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastHelper.show(activity,
                             R.string.error_message_not_sent);
            }

            return;
        }

        // put the new message right after the last message of this chat
        if (ChatFragment.getChatSession(fragment).getLastMessage() != null &&
            (result.createdTime < ChatFragment.getChatSession(fragment).getLastMessage().createdTime)) {
            // With the last message at 5000 and the response stamped 4800, createdTime becomes
            // 5100, which keeps the sent message ordered after the last one.
            result.createdTime = ChatFragment.getChatSession(fragment).getLastMessage().createdTime + 100;
        }

        ChatFragment.triggerClearInput(fragment);

        if (ChatFragment.getChatSession(fragment).threadId == 0) {
            // this is a new chat, we were unable to load new chat info from
            // the server at the time; so simply add the message locally
            Log.d(logTag, "Looks like we were unable to load chat info from server :(");
            ChatFragment.getChatSession(fragment).addMessage(result, true);

        } else {

            Long activeChatId =
                ChatFragment.getFBApplication(fragment).getChatStore().getActiveChat();
            // The sent chat is made the store's active chat before ADD_MESSAGE is queued. The Long
            // is unboxed for the comparison with threadId.
            if ((activeChatId == null) ||
                (activeChatId != ChatFragment.getChatSession(fragment).threadId)) {
                ChatFragment.getFBApplication(fragment).getChatStore()
                    .setActiveChat(Long.valueOf(ChatFragment.getChatSession(fragment).threadId));
            }

            ChatFragment.getFBApplication(fragment).getChatStore()
                .enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGE, result));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMessage((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        ChatFragment.getInputView(fragment).setEnabled(true);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMessageSent((ChatMessage) result);
    }

    @Override
    protected void onPreExecute() {
        // Cancelling here stops the send from running. onCancelled is called instead of
        // onPostExecute and re-enables the input.
        if (!ChatFragment.getFBApplication(fragment).isConnected()) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastHelper.show(activity,
                             R.string.error_network);
            }

            cancel(true);

        } else if (!ChatFragment.getFBApplication(fragment).isChatConnected()) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ToastHelper.show(activity,
                             R.string.error_xmpp);
            }

            cancel(true);

        } else {

            // The input stays disabled while the send is in flight, so no second message can be
            // started from it until onMessageSent or onCancelled runs.
            ChatFragment.getInputView(fragment).setEnabled(false);
        }
    }
}
