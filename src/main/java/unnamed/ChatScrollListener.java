/*
 * Scroll listener for the chat fragment's list. It keeps auto-scroll to new rows on only while the
 * last row is visible. When scrolling stops at the top, it asks the fragment to load older
 * history, at most once every 4000 ms, using pendingTimestamp.
 */
package unnamed;

import android.widget.AbsListView;

import com.dormeto.atrium.ui.ChatFragment;

public class ChatScrollListener implements AbsListView.OnScrollListener {
    final ChatFragment fragment;

    public ChatScrollListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 10, 8 visible rows and 18 in total, the end is
        // visible and mode is ALWAYS_SCROLL. With 30 in total, the mode is DISABLED.
        int transcriptMode = (firstVisibleItem + visibleItemCount) == totalItemCount ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : AbsListView.TRANSCRIPT_MODE_DISABLED;
        fragment.listView.setTranscriptMode(transcriptMode);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        // The timestamp is set before the load is triggered, so idle events within the next 4000
        // ms cannot fire a second load.
        if (scrollIdle && fragment.listView.getFirstVisiblePosition() == 0 && fragment.pendingTimestamp < System.currentTimeMillis() - 4000) {
            fragment.pendingTimestamp = System.currentTimeMillis();
            ChatFragment.triggerLoadOlder(fragment);
        }
    }
}
