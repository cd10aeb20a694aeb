/*
 * Caches a chats-list row's views so recycled rows skip findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class ChatsListViewHolder {
    ImageView icon;
    TextView name;
    TextView updateTime;
    ImageView senderIcon;
    TextView senderSnippet;
    TextView recipientSnippet;
}
