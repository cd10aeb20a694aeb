/*
 * Caches one chat-history row's views; icon is null on outgoing rows.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class ChatHistoryViewHolder {
    ImageView icon;
    TextView message;
    TextView time;
}
