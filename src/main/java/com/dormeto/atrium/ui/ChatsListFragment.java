/*
 * Lists message threads from the chat store and keeps the rows current as chat and friend data
 * change. It also keeps a search result across instance-state saves. onCreateView registers this
 * fragment with the chat store and the friends-list model and builds the adapter.
 * onActivityCreated then binds that adapter to the list, and onDestroyView removes both listeners.
 * The host activity must implement ChatSelectionListener, and that reference is dropped in
 * onDetach. On save, a bound adapter's source is parked in a shared static map, and the next
 * create takes it back by key.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormeto.atrium.FBApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChatSelectionListener;
import unnamed.ChatsItemClickListener;
import unnamed.ChatsListAdapter;
import unnamed.ChatsListLoadRunnable;
import unnamed.ChatsListShowRunnable;
import unnamed.ChatsListUpdateRunnable;
import unnamed.CountListener;
import unnamed.FriendsListListener;
import unnamed.ItemBuffer;
import unnamed.MessageThread;
import unnamed.User;
import unnamed.UserCache;

/**
 * Shows the user's message threads. Store and friends-list callbacks can arrive on any thread, so
 * each one is handed to a runnable on the UI thread.
 */
public class ChatsListFragment extends AbstractListFragment implements CountListener, FriendsListListener {

    private static final String TAG = FBApplication.tagWithPrefix("ChatsListFragment");

    private ChatSelectionListener callbacks;

    private ChatsListAdapter adapter;

    /**
     * Process-wide store of parked adapter sources, keyed by the System.nanoTime value written to
     * the saved Bundle. It is shared by every instance, so each access is synchronized on the map,
     * and each entry is removed when it is restored.
     */
    private static final Map searchLookups = new HashMap();

    @Override
    public void requestItemAvatar(Object itemData) {
        // Only the first recipient's avatar is considered, so the thread must have at least one
        // recipient or get(0) throws.
        MessageThread mt = (MessageThread) itemData;
        User cached = UserCache.getCached((Long) mt.recipients.get(0));
        // An avatar is requested only for cached users that have no avatars yet.
        if (cached != null && cached.avatars == null) {
            application.getAvatarCache().requestAvatar(cached, null, true);
        }
    }

    /**
     * Redraws the visible row in place when the changed user is the thread's user or the sender of
     * its last message. The child index is position minus visibleCount, so position 12 with
     * visibleCount 10 rebinds child 2. It returns false in every case, including a match.
     */
    @Override
    public boolean refreshUserRow(Object itemData, int position, int visibleCount, User user) {
        MessageThread message = (MessageThread) itemData;
        ListView lv = getListView();
        if (message.user.uid == user.uid
                || message.getLastMessage().senderId == user.uid) {
            View itemView = lv.getChildAt(position - visibleCount);
            adapter.getView(position, itemView, lv);
        }
        return false;
    }

    public static ChatsListAdapter getAdapter(ChatsListFragment frag) {
        return frag.adapter;
    }

    public static ChatSelectionListener getCallbacks(ChatsListFragment frag) {
        return frag.callbacks;
    }

    /**
     * Runs only when the adapter is bound. Otherwise no id is written and a later restore has
     * nothing to look up.
     */
    private void saveSearchLookup(Bundle state) {
        if (adapter != null && adapter.isBound()) {
            // The nanoTime value serves as a key that is unlikely to repeat within the process.
            long timestamp = System.nanoTime();
            state.putLong("searchLookupId", timestamp);
            synchronized (searchLookups) {
                searchLookups.put(timestamp, adapter.getSource());
            }
        }
    }

    private void restoreSearchLookup(Bundle state) {
        if (state == null) {
            return;
        }
        Long timestamp = state.getLong("searchLookupId");
        if (timestamp != null) {
            synchronized (searchLookups) {
                // remove takes the entry out, so one saved state hands its buffer back at most
                // once.
                ItemBuffer buffer = (ItemBuffer) searchLookups.remove(timestamp);
                // onCreateView calls this only after creating the adapter, so a found buffer
                // reaches it.
                if (buffer != null && adapter != null) {
                    adapter.setSource(buffer);
                }
            }
        }
    }

    public String getQuery() {
        return adapter != null ? adapter.getQuery() : null;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the adapter built in onCreateView, which runs before this callback.
        setListAdapter(adapter);
        // The list is shown at once only when the adapter already holds threads.
        setListShown(adapter.getCount() > 0);
        // Converts 8 dp to pixels with the density factor; for example, density 2.0 gives 16 px.
        getListView().setDividerHeight((int) (8 * FBApplication.density));
        getListView().setOnItemClickListener(new ChatsItemClickListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ChatSelectionListener.
        callbacks = (ChatSelectionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registration here is paired with the removal in onDestroyView, so each view lifetime
        // registers once.
        application.getChatStore().addListener(this);
        application.getFriendsListModel().addListener(this);
        adapter = new ChatsListAdapter(getActivity(), application, this);
        restoreSearchLookup(savedInstanceState);
        return view;
    }

    /**
     * Count changes need no UI work in this list.
     */
    @Override
    public void onCountChanged(int count) {
    }

    /**
     * Each callback is posted to the UI thread as its own runnable: presence changes re-show the
     * list, queued updates load it, and data changes update it.
     */
    @Override
    public void onFriendPresenceChanged(long uid) {
        getActivity().runOnUiThread(new ChatsListShowRunnable(this));
    }

    @Override
    public void onQueuedUpdate() {
        getActivity().runOnUiThread(new ChatsListLoadRunnable(this));
    }

    @Override
    public void onDataChanged() {
        getActivity().runOnUiThread(new ChatsListUpdateRunnable(this));
    }

    @Override
    public void onFriendsStatusChanged() {}

    @Override
    public void onFriendRequestCountChanged(int friendsCount) {}

    @Override
    public void onDestroyView() {
        application.getChatStore().removeListener(this);
        application.getFriendsListModel().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    /**
     * Clears the adapter's items, and does nothing before onCreateView has built the adapter.
     */
    public void reloadAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        saveSearchLookup(state);
        super.onSaveInstanceState(state);
    }

    /**
     * Filtering is delegated to the adapter, and a call made before the adapter exists is ignored.
     */
    public void setQuery(final String query) {
        if (adapter != null) {
            adapter.applyFilter(query);
        }
    }
}
