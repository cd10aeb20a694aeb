/*
 * Feeds one chat's messages to a list, inflating a separate row layout for outgoing and for
 * incoming messages. Each row shows the message text and time, and incoming rows also show the
 * other party's avatar. setChat swaps the thread and refreshes the list, and while no thread is
 * set the list reports zero rows. View holders kept in each row's tag let recycled rows skip the
 * view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.R;

public class ChatHistoryAdapter extends ItemAdapter {
    /**
     * Null until setChat is called; getCount and getItem treat null as an empty chat.
     */
    private MessageThread chat;

    public ChatHistoryAdapter(Context context,
                              AvatarCache cache,
                              AvatarListener avatarListener) {
        super(context, cache, avatarListener);
    }

    public void setChat(MessageThread newChat) {
        chat = newChat;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (chat == null) ? 0 : chat.getMessageCount();
    }

    @Override
    public Object getItem(int position) {
        return (chat == null) ? null : chat.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is outgoing and 1 is incoming. Together with getViewTypeCount returning 2, the
        // list hands back only convertViews inflated from the layout that matches the message, so
        // the holder's fields fit the row.
        return (((ChatMessage) getItem(position)).outgoing) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        ChatHistoryViewHolder holder;
        ChatMessage message = (ChatMessage) getItem(position);

        if (convertView == null) {
            holder = new ChatHistoryViewHolder();

            if (message.outgoing) {
                result = inflater.inflate(R.layout.chat_history_list_item_out, parent, false);
            } else {
                result = inflater.inflate(R.layout.chat_history_list_item, parent, false);
                // Only incoming rows have an icon. holder.icon stays null on outgoing rows and is
                // used only when message.outgoing is false.
                holder.icon = (ImageView) result.findViewById(R.id.recipientIcon);
            }

            holder.message = (TextView) result.findViewById(R.id.message);
            holder.time = (TextView) result.findViewById(R.id.time);
            result.setTag(holder);

        } else {
            result = convertView;
            holder = (ChatHistoryViewHolder) result.getTag();
        }

        // The spannable text is built once and cached on the message, so later binds of the same
        // message reuse it.
        if (message.spannedText == null) {
            message.spannedText =
                ChatMessage.toSpannable(inflater.getContext(), message.body);
        }
        holder.message.setText(message.spannedText, TextView.BufferType.SPANNABLE);

        holder.time.setText(
            TimeFormatHelper.formatDateOrTime(message.createdTime, System.currentTimeMillis()));

        if (!message.outgoing) {
            // The thread's user is looked up lazily from UserCache by the first recipient id and
            // kept on the thread. On a cache miss no avatar is bound for this row.
            if (chat.user == null) {
                chat.user = UserCache.getCached(((Long) chat.recipients.get(0)).longValue());
            }

            if ((chat.user != null) && (chat.user.avatars != null)) {
                holder.icon.setImageBitmap(chat.user.avatars.large);
            }
        }

        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
