/*
 * Adapter that flattens the model's requests, online and offline groups into friend, header and
 * separator rows and renders each through a view holder kept in the view's tag. rows is rebuilt on
 * every notifyDataSetChanged and is read and written only while locked on itself, because
 * FriendsSearchTask copies it from a background thread. getItem asks the inherited source first
 * and falls back to rows. When the source is bound, counts come from it and friend backgrounds
 * follow list position instead of group position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendsListAdapter extends ItemAdapter {

    /**
     * Flattened rows, guarded by synchronizing on the list itself; package visible so the search
     * task can take a snapshot.
     */
    final List rows;
    private final FriendsListModel friendGroups;
    private int headerColor;
    private int onlineHeaderColor;
    /**
     * The running search, if any; it is cancelled before a new search starts and on clear.
     */
    private FriendsSearchTask searchTask;
    private boolean hideOffline;

    public FriendsListAdapter(Context c, FriendsListModel model, AvatarCache ac, AvatarListener l) {
        super(c, ac, l);
        friendGroups = model;
        headerColor = c.getResources().getColor(R.color.list_group_header_fg);
        onlineHeaderColor = c.getResources().getColor(R.color.list_group_online_header_fg);
        rows = new ArrayList(530);
        // Rows must exist before the list first asks for a count or an item.
        rebuildRows();
    }

    /**
     * Appends one group's rows, and an empty group adds nothing. A separator precedes every group
     * but the first one added. A header is added when asked for or when rows already exist.
     * Example: requests empty, online with 3 friends, offline with 2 gives header, TOP, MID,
     * BOTTOM, separator, header, TOP, BOTTOM. With only offline friends, the result is bare friend
     * rows.
     */
    private void addGroup(FriendGroup group, boolean header) {

        int c = group.size();
        if (c == 0) {
            return;
        }
        Collection ids = group.getFriends();

        if (rows.size() > 0) {
            rows.add(new FriendListRow(RowType.GROUP_SEPARATOR, null, null));
        }
        if (header || rows.size() > 0) {
            rows.add(new FriendListRow(RowType.GROUP_HEADER, null, group));
        }

        // Friend rows are added only while isCollapsed() is false; a true value leaves just the
        // header.
        if (!group.isCollapsed()) {
            int i = 0;
            for (Long id : (Collection<Long>) ids) {
                RowPosition style;
                // Style follows the index within the group: a lone friend is SINGLE, the first is
                // TOP, index c - 1 is BOTTOM and the rest are MID. c comes from group.size(), so
                // BOTTOM lands on the last id only when that size equals the number of ids.
                if (c == 1) {
                    style = RowPosition.SINGLE;
                } else if (i == 0) {
                    style = RowPosition.TOP;
                } else if (c - 1 == i) {
                    style = RowPosition.BOTTOM;
                } else {
                    style = RowPosition.MID;
                }
                rows.add(new FriendListRow(RowType.FRIEND, style, UserCache.getCached(id)));
                i++;
            }
        }
    }

    /**
     * Fills a friend row with avatar, name, status and presence icon, and sets a background
     * matching the row's place in its block.
     */
    private void bindFriendRow(RowViewHolder holder, User f, int pos, RowPosition style) {
        // Without avatars a placeholder icon is shown, and the real avatar is requested only
        // while scrolling is idle.
        if (f.avatars != null) {
            holder.avatarView.setImageBitmap(f.avatars.small);
        } else {
            holder.avatarView.setImageBitmap(store.getSizeConfig().small);
            if (scrollIdle) {
                store.requestAvatar(f, avatarListener, true);
            }
        }
        holder.nameView.setText(f.displayName);
        holder.statusView.setText(f.status);

        // Online friends show the away or online icon. Offline friends get INVISIBLE rather than
        // GONE, so the icon's space stays and the row layout does not shift.
        if (f.isOnline()) {
            if (f.presence.isAway()) {
                holder.onlineView.setImageDrawable(User.presenceAway);
            } else {
                holder.onlineView.setImageDrawable(User.presenceOnline);
            }
            holder.onlineView.setVisibility(View.VISIBLE);
        } else {
            holder.onlineView.setVisibility(View.INVISIBLE);
        }

        int paddingTop = holder.rowView.getPaddingTop();
        int paddingLeft = holder.rowView.getPaddingLeft();
        int paddingBottom = holder.rowView.getPaddingBottom();
        int paddingRight = holder.rowView.getPaddingRight();

        // With a bound source the group style passed in is ignored and recomputed from list
        // position, so 4 results give TOP, MID, MID, BOTTOM and 1 result gives SINGLE.
        if (isBound()) {
            if (getCount() == 1) {
                style = RowPosition.SINGLE;
            } else if (pos == 0) {
                style = RowPosition.TOP;
            } else if (pos == getCount() - 1) {
                style = RowPosition.BOTTOM;
            } else {
                style = RowPosition.MID;
            }
        }

        // Each style maps to its own selector drawable; an unmatched style keeps the recycled
        // view's previous background.
        switch (style) {
           case SINGLE:
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item_single_selector);
                break;
            case TOP:
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item_top_selector);
                break;
            case BOTTOM:
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item_bottom_selector);
                break;
            case MID:
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item_selector);
                break;
            default:
                break;
        }

        // setting the background resets the padding, so restore it
        holder.rowView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Fills a header row's name and text color.
     */
    private void bindGroupRow(RowViewHolder holder, FriendGroup group) {
        // With isCollapsed() true the friends are hidden, so the header shows the count, e.g.
        // "Online ( 5 )".
        if (group.isCollapsed()) {
            StringBuilder b = new StringBuilder(group.getName());
            b.append(" ( ").append(group.size()).append(" )");
            holder.nameView.setText(b.toString());
        } else {
            holder.nameView.setText(group.getName());
        }
        // Group id 0 gets the online header color, and every other id gets the normal header
        // color.
        if (group.getId() == 0) {
            holder.nameView.setTextColor(onlineHeaderColor);
        } else {
            holder.nameView.setTextColor(headerColor);
        }
    }

    /**
     * Recomputes rows from the model in fixed order: requests, online, then offline. Holding the
     * lock keeps other threads from reading a half-built list.
     */
    private void rebuildRows() {
        synchronized (rows) {
            rows.clear();
            addGroup(friendGroups.getRequestsGroup(), true);
            addGroup(friendGroups.getOnlineGroup(), true);
            if (!hideOffline) {
                addGroup(friendGroups.getOfflineGroup(), false);
            }
        }
    }

    /**
     * Cancels any running search and applies the query to the inherited source. A background scan
     * starts only when the source reports it is not loaded.
     */
    public void search(String query) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        setQuery(query, false);
        if (!isSourceLoaded()) {
            searchTask = new FriendsSearchTask(this, query);
            searchTask.execute(null, null);
        }
    }

    /**
     * False because separator rows are disabled; see isEnabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void clear() {
        // Cancelling first stops a running search from publishing more adds or removals into the
        // cleared adapter.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        super.clear();
    }

    @Override
    public int getCount() {
        // A bound source supplies the count; otherwise the count is the size of the locked rows
        // list.
        if (isBound()) {
            return getTotalCount();
        } else {
            synchronized (rows) {
                return (rows.size());
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // The source item wins, and rows is used only when the source returns null for that
        // position.
        Object r = getSourceItem(position);
        if (r == null) {
            synchronized (rows) {
                r = rows.get(position);
            }
        }
        return r;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows are rebuilt or filtered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        FriendListRow row = (FriendListRow) getItem(position);
        // The RowType ordinal, 0 to 2, must stay below getViewTypeCount's 3; adding a RowType
        // needs that count raised.
        return row.rowType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        FriendListRow row = (FriendListRow) getItem(position);
        RowViewHolder holder;

        // A new view gets a layout for its row type, with its child views cached in a holder tag.
        // A recycled view reuses its holder, which works because view types keep the row kinds
        // apart.
        if (v == null) {
            holder = new RowViewHolder();
            switch (row.rowType) {
                case GROUP_SEPARATOR:
                    v = inflater.inflate(R.layout.list_friends_group_separator, parent, false);
                    break;
                case GROUP_HEADER:
                    v = inflater.inflate(R.layout.list_friends_group_header, parent, false);
                    holder.nameView = (TextView) v.findViewById(R.id.name);
                    break;
                case FRIEND:
                    v = inflater.inflate(R.layout.list_friends_item, parent, false);
                    holder.rowView = v.findViewById(R.id.friends_list_item);
                    holder.avatarView = (ImageView) v.findViewById(R.id.icon);
                    holder.nameView = (TextView) v.findViewById(R.id.name);
                    holder.onlineView = (ImageView) v.findViewById(R.id.online);
                    holder.statusView = (TextView) v.findViewById(R.id.status);
                    break;
            }
            v.setTag(holder);
        } else {
            holder = (RowViewHolder) v.getTag();
        }

        // Separators have an empty holder and need no binding.
        switch (row.rowType) {
            case GROUP_HEADER:
                bindGroupRow(holder, (FriendGroup) row.rowData);
                break;
            case FRIEND:
                bindFriendRow(holder, (User) row.rowData, position, row.rowStyle);
                break;
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        FriendListRow row = (FriendListRow) getItem(position);
        // Separators cannot be clicked; headers and friends can.
        switch (row.rowType) {
            case GROUP_SEPARATOR:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are rebuilt before observers are notified, so they see the new rows; collapse
        // toggles take effect this way.
        rebuildRows();
        super.notifyDataSetChanged();
    }
}
