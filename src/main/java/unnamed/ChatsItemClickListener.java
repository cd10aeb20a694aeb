/*
 * Turns a tap in the chats list into an onChatSelected call on the fragment's callbacks. It does
 * nothing when no callbacks are set or the row has no chat.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.ui.ChatsListFragment;

public class ChatsItemClickListener implements AdapterView.OnItemClickListener {
    final ChatsListFragment fragment;

    public ChatsItemClickListener(ChatsListFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (ChatsListFragment.getCallbacks(fragment) != null) {
            try {
                MessageThread chat = (MessageThread)
                        ChatsListFragment.getAdapter(fragment).getItem(position);
                if (chat != null) {
                    ChatsListFragment.getCallbacks(fragment).onChatSelected(chat);
                }
            } catch (Throwable t) {
                // Any failure while fetching the row or inside the listener is logged and
                // swallowed, so the tap does not crash the list.
                Log.e(ChatsListFragment.getLogTag(),
                      "Failed to notify listener about selected chat!");
            }
        }
    }
}
