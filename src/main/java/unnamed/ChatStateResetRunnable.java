/*
 * Returns the chat screen to the plain history view and hides the older-history and progress
 * indicators.
 */
package unnamed;

import com.dormeto.atrium.ui.ChatFragment;

public class ChatStateResetRunnable implements Runnable {
    final ChatFragment fragment;

    public ChatStateResetRunnable(ChatFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.setOldHistoryVisible(false);
        fragment.setProgressVisible(false);
        fragment.setHistoryVisible(true);
    }
}
