/*
 * Refreshes the chats adapter and then shows the list in place of its loading indicator.
 */
package unnamed;

import com.dormeto.atrium.ui.ChatsListFragment;

public class ChatsListShowRunnable implements Runnable {

    final ChatsListFragment fragment;

    public ChatsListShowRunnable(ChatsListFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        ChatsListFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.setListShown(true);
    }
}
