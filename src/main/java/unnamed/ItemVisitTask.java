package unnamed;

import android.widget.ListView;

import com.dormeto.atrium.ui.AbstractListFragment;

/**
 * Walks the visible rows and stops at the first one for which shouldLoadMore returns true, so each
 * run requests at most one load.
 */
public class ItemVisitTask implements Runnable {
    final AbstractListFragment fragment;
    final User user;

    public ItemVisitTask(AbstractListFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            ListView listView = fragment.getListView();
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            for (int i = firstVisible; i <= lastVisible; i++) {
                Object item = listView.getItemAtPosition(i);
                boolean loadRequested = fragment.shouldLoadMore(item, i, firstVisible, user);
                if (loadRequested) {
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
