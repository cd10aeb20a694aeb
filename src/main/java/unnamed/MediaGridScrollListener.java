/*
 * Grid scroll listener for media fragments. Reaching the end of a grid that does not fit on one
 * screen sets autoRefresh and reloads the data. When scrolling stops, the adapter is made active
 * and a thumbnail is loaded for each visible cell.
 */
package unnamed;

import android.util.Log;
import android.widget.AbsListView;

import com.dormeto.atrium.ui.AbstractMediaGridFragment;

public class MediaGridScrollListener implements AbsListView.OnScrollListener {
    final AbstractMediaGridFragment fragment;

    public MediaGridScrollListener(AbstractMediaGridFragment mediaGrid) {
        fragment = mediaGrid;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The size check leaves out grids whose items all fit on screen. The reload runs on each
        // onScroll call made while the last item is visible.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > visibleItemCount) {
            fragment.autoRefresh = true;
            fragment.reloadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Log.d(AbstractMediaGridFragment.getLogTag(fragment), "Scroll state: " + scrollState);
        boolean scrollIdle = scrollState == SCROLL_STATE_IDLE;
        // The adapter stays inactive while the grid moves, and becomes active again on idle.
        fragment.adapter.setActive(scrollIdle);
        if (scrollIdle) {
            int firstVisiblePos = fragment.gridView.getFirstVisiblePosition();
            int lastVisiblePos = fragment.gridView.getLastVisiblePosition();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                fragment.loadThumbnail(i, firstVisiblePos);
            }
        }
    }
}
