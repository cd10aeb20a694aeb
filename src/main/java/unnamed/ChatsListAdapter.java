/*
 * Binds chat threads to rows of the chats list. When isBound() is true the rows come from the
 * adapter's own filtered items; otherwise they come straight from the shared chat store.
 * applyFilter marks the adapter filtered at once and, when the source is not loaded, starts a
 * ChatsFilterTask that streams matches back through addItems. clear and each new filter cancel any
 * running task. Each row shows the other party's name, presence and avatar, the time of the last
 * message, and a snippet laid out differently for outgoing and incoming last messages.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

/**
 * Adapter for the chats list widget.
 */
public class ChatsListAdapter extends ItemAdapter {
    /**
     * Package-visible so ChatsFilterTask can walk the same store that the unfiltered list shows.
     */
    final ChatsModel chatStore;
    private FBApplication fbApp;
    private ChatsFilterTask filterTask;
    /**
     * Both colors are resolved once in the constructor and applied per row to incoming snippets.
     */
    private int unreadColor;
    private int readColor;
    private static final String logTag = FBApplication.tagWithPrefix("ChatsListAdapter");

    public ChatsListAdapter(Context ctx,
                            FBApplication app,
                            AvatarListener avatarListener) {
        super(ctx, app.getAvatarCache(), avatarListener);
        fbApp = app;
        chatStore = app.getChatStore();
        unreadColor = ctx.getResources().getColor(R.color.chats_list_unread_msg_fg);
        readColor = ctx.getResources().getColor(R.color.list_fg);
    }

    /**
     * Applies a filter to the new list.
     */
    public void applyFilter(String query) {
        if (filterTask != null) {
            // Cancelling the earlier task stops it from adding more results from a stale query
            // after the new query is set.
            filterTask.cancel(true);
        }

        // Let's mark the adapter as filtered immediately
        setQuery(query, false);

        // A background pass over the chat store starts only when isSourceLoaded() is false.
        if (!isSourceLoaded()) {
            filterTask = new ChatsFilterTask(this, query);
            // The two null Void arguments are ignored by the task's filter pass.
            filterTask.execute(new Void[] { null, null });
        }
    }

    @Override
    public void clear() {
        if (filterTask != null) {
            filterTask.cancel(true);
        }
        super.clear();
    }

    @Override
    public int getCount() {
        // While bound, the count comes from the adapter's own items; otherwise every chat in the
        // store is listed.
        return isBound() ? getTotalCount() : chatStore.getChatCount();
    }

    @Override
    public Object getItem(int position) {
        Object result = getSourceItem(position);
        // Falls back to the store, by the same position, when getSourceItem returns null.
        return ((result == null) ? chatStore.getChat(position) : result);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        ChatsListViewHolder holder;
        MessageThread item = (MessageThread) getItem(position);

        if (convertView == null) {
            result = inflater.inflate(R.layout.chats_list_item, parent, false);

            holder = new ChatsListViewHolder();
            holder.name = (TextView) result.findViewById(R.id.recipientName);
            holder.icon = (ImageView) result.findViewById(R.id.recipientIcon);
            holder.updateTime = (TextView) result.findViewById(R.id.updateTime);
            holder.senderIcon = (ImageView) result.findViewById(R.id.senderIcon);
            holder.senderSnippet = (TextView) result.findViewById(R.id.senderSnippet);
            holder.recipientSnippet = (TextView) result.findViewById(R.id.recipientSnippet);

            result.setTag(holder);

        } else {
            result = convertView;
            holder = (ChatsListViewHolder) result.getTag();
        }

        if (item.user == null) {
            // The user is resolved lazily from UserCache by the first recipient id and stored on
            // the thread. On a cache miss the name, avatar and presence are not bound for this
            // row.
            item.user = UserCache.getCached(((Long) item.recipients.get(0)).longValue());
        }

        if (item.user != null) {
            if (null != item.user.avatars) {
                holder.icon.setImageBitmap(item.user.avatars.small);
            } else {
                // Shows the placeholder bitmap from the size config. The real avatar is requested
                // only while scrollIdle is set.
                holder.icon.setImageBitmap(store.getSizeConfig().small);

                if (scrollIdle) {
                    store.requestAvatar(item.user, avatarListener, true);
                }
            }

            holder.name.setText(item.user.displayName);
            // Offline users get no mark; online users get the away drawable or the online
            // drawable, depending on their presence.
            Drawable presenceMark = (!item.user.isOnline()) ? null :
                ((item.user.presence.isAway()) ? User.presenceAway : User.presenceOnline);

            holder.name.setCompoundDrawablesWithIntrinsicBounds(
                null, null, presenceMark, null);
        }

        ChatMessage message = item.getLastMessage();
        holder.updateTime.setText(
            TimeFormatHelper.formatDateOrTime(message.createdTime, System.currentTimeMillis()));

        // The body is converted to spannable text once and cached on the message for later binds.
        if (message.spannedText == null) {
            message.spannedText =
                ChatMessage.toSpannable(inflater.getContext(), message.body);
        }

        // Rows are recycled, so each branch sets the visibility of all three snippet views. This
        // keeps parts of the other layout from showing through.
        if (message.outgoing) {
            holder.senderIcon.setVisibility(View.VISIBLE);
            holder.senderSnippet.setVisibility(View.VISIBLE);
            holder.recipientSnippet.setVisibility(View.GONE);

            holder.senderSnippet.setText(message.spannedText, TextView.BufferType.SPANNABLE);

            if (fbApp.getCurrentUser().avatars != null) {
                holder.senderIcon.setImageBitmap(fbApp.getCurrentUser().avatars.large);
            } else {
                holder.senderIcon.setImageBitmap(store.getSizeConfig().large);
            }

        } else {
            holder.senderIcon.setVisibility(View.GONE);
            holder.senderSnippet.setVisibility(View.GONE);
            holder.recipientSnippet.setVisibility(View.VISIBLE);

            holder.recipientSnippet.setText(message.spannedText, TextView.BufferType.SPANNABLE);

            // An open chat's incoming snippet gets the mail icon with the unread color and style.
            // The else branch resets the icon, color and style, because a recycled row may still
            // carry the unread look.
            if (chatStore.isChatOpen(item.threadId)) {
                holder.recipientSnippet.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_dialog_email, 0, 0, 0);
                holder.recipientSnippet.setTextColor(unreadColor);
                holder.recipientSnippet.setTextAppearance(
                    inflater.getContext(), R.style.UnreadMsgTextStyle);

            } else {

                holder.recipientSnippet.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
                holder.recipientSnippet.setTextColor(readColor);
                holder.recipientSnippet.setTextAppearance(
                    inflater.getContext(), R.style.ReadMsgTextStyle);
            }
        }

        return result;
    }
}
