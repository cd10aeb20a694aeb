/*
 * Ends a chat history load by replacing the progress indicator with the history list, refreshing
 * the adapter and, if a marker is set, scrolling to the marked message.
 */
package unnamed;

import com.dormeto.atrium.ui.ChatFragment;

public class ChatScrollRunnable implements Runnable {
    final ChatFragment fragment;

    public ChatScrollRunnable(ChatFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.setProgressVisible(false);
        fragment.setHistoryVisible(true);
        fragment.adapter.notifyDataSetChanged();

        if (fragment.newMessageMarker != null) {
            // The marker counts back from the newest row: with 50 rows and a marker of 3 the list
            // scrolls to position 46. Clearing the marker afterwards stops later runs from jumping
            // again.
            fragment.listView.setSelectionFromTop(
                fragment.adapter.getCount() - 1 -
                fragment.newMessageMarker, 0);
            fragment.newMessageMarker = null;
        }

        if (ChatFragment.getChatSession(fragment).hasPendingMessages()) {
            ChatFragment.triggerReload(fragment);
        }
    }
}
