package unnamed;

import android.widget.ListView;

import com.dormeto.atrium.ui.AbstractListFragment;

/**
 * Walks the visible rows and stops at the first one for which refreshUserRow returns true, so each
 * run refreshes at most one row.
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
                boolean loadRequested = fragment.refreshUserRow(item, i, firstVisible, user);
                if (loadRequested) {
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
