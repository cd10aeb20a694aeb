/*
 * Tells the chats adapter its data changed and shows the list, so an update also reveals a list
 * that is still hidden.
 */
package unnamed;

import com.dormeto.atrium.ui.ChatsListFragment;

public class ChatsListUpdateRunnable implements Runnable {
    final ChatsListFragment fragment;

    public ChatsListUpdateRunnable(ChatsListFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        ChatsListFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.setListShown(true);
    }
}
