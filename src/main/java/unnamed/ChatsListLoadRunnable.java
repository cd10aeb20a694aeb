/*
 * Calls resumeAll on the chats list fragment's application object when run.
 */
package unnamed;

import com.dormeto.atrium.ui.ChatsListFragment;

public class ChatsListLoadRunnable implements Runnable {
    final ChatsListFragment fragment;

    public ChatsListLoadRunnable(ChatsListFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.application.resumeAll();
    }
}
