/*
 * Refreshes the chats tab badge from the chat store's open chat count. A positive count writes the
 * number into the badge and shows it; any other count hides the badge. The badge is a view, so the
 * runnable belongs on the UI thread.
 */
package unnamed;

import android.view.View;

import com.dormeto.atrium.MainActivity;

public class ChatBadgeRunnable implements Runnable {
    final MainActivity activity;

    public ChatBadgeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The count is read again on every run rather than captured when the runnable is built.
        int count = MainActivity.getApp(activity).getChatStore().getOpenChatCount();
        // The badge appears only for a positive unread count, so zero hides it.
        if (count > 0) {
            MainActivity.getChatsTab(activity).badgeView.setText(String.valueOf(count));
            MainActivity.getChatsTab(activity).badgeView.setVisibility(View.VISIBLE);
            return;
        }
        MainActivity.getChatsTab(activity).badgeView.setVisibility(View.GONE);
    }
}
