/*
 * Scroll listener for list fragments. It tells the adapter whether scrolling is idle. Once
 * scrolling stops, it requests avatars for every visible row and then for following rows, up to 30
 * rows in total.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.dormeto.atrium.ui.AbstractListFragment;

public class ListScrollListener implements AbsListView.OnScrollListener {
    final AbstractListFragment fragment;

    public ListScrollListener(AbstractListFragment abstractListFragment) {
        fragment = abstractListFragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        boolean scrollIdle = scrollState == SCROLL_STATE_IDLE;
        ((ItemAdapter) fragment.getListAdapter()).setScrollIdle(scrollIdle);
        if (scrollIdle) {
            ListView listView = fragment.getListView();
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            int loadCount = 0;
            // loadCount counts the visible rows. For example, rows 5–14 visible out of 100 leaves
            // 20 more to request, rows 15–34. With 30 or more visible rows, the second loop
            // requests nothing.
            for (int i = firstVisible; i <= lastVisible; i++, loadCount++) {
                fragment.requestItemAvatar(listView.getItemAtPosition(i));
            }
            // Also bind up to 30 items in total, continuing past the visible range
            for (int i = listView.getLastVisiblePosition() + 1; loadCount < 30 && i < listView.getCount(); loadCount++, i++) {
                fragment.requestItemAvatar(listView.getItemAtPosition(i));
            }
        }
    }
}
