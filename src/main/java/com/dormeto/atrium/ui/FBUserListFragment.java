/*
 * Shows a list of users and reacts to friends-list and user changes. When the "friend_id" argument
 * is positive, the list holds that user's friends; otherwise it holds whatever the adapter is
 * given. onCreateView registers with the friends-list model, builds the adapter and, for a friend
 * id, loads that friend's list from the user cache or by subscribing and enqueuing a load. Model
 * callbacks are posted to the UI thread as runnables, and onDestroyView removes both
 * subscriptions. A bound adapter's source is parked in a static map across instance-state saves.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FbUserListRefreshRunnable;
import unnamed.FbUserListUpdateRunnable;
import unnamed.FriendClickListener;
import unnamed.FriendViewHolder;
import unnamed.FriendsAdapter;
import unnamed.FriendSelectListener;
import unnamed.FriendsListListener;
import unnamed.ItemBuffer;
import unnamed.RefreshListRunnable;
import unnamed.ResumeRunnable;
import unnamed.User;
import unnamed.UserCache;
import unnamed.UserChangeListener;
import unnamed.UserFriendsLoadTask;

public class FBUserListFragment extends AbstractListFragment implements UserChangeListener, FriendsListListener {

    private static final String TAG = FBApplication.tagWithPrefix("FBUserListFragment");

    /**
     * Set only when the host activity implements FriendSelectListener, so it can be null.
     */
    private FriendSelectListener callbacks;
    private FriendsAdapter adapter;
    /**
     * The user whose friends are listed. It is null when no positive friend id was given or that
     * user was not cached.
     */
    private User friend;

    /**
     * Shared by every instance and keyed by the nanoTime values stored in the Bundle. Access is
     * synchronized on the map, and entries are removed on restore.
     */
    private static final Map searchLookups = new HashMap();

    @Override
    public void requestItemAvatar(Object itemData) {
        User user = (User) itemData;
        // An avatar is requested only for users that have no avatars yet.
        if (user.avatars == null) {
            application.getAvatarCache().requestAvatar(user, null, true);
        }
    }

    /**
     * Refreshes only the visible row of the matching user. A row without a holder is rebound
     * through the adapter. Otherwise the avatar is set directly, which needs user.avatars to be
     * non-null. Returns true only on a match. The child index is position - visibleItems.
     */
    @Override
    public boolean refreshUserRow(Object itemData, int position, int visibleItems, User user) {
        User cached = (User) itemData;
        ListView lv = getListView();
        if (cached.uid == user.uid) {
            int p = position - visibleItems;
            View iv = lv.getChildAt(p);
            FriendViewHolder holder = (FriendViewHolder) iv.getTag();
            if (holder == null) {
                adapter.getView(position, iv, lv);
            } else {
                holder.icon.setImageBitmap(user.avatars.small);
            }
            return true;
        }
        return false;
    }

    public static FriendSelectListener getCallbacks(FBUserListFragment frag) {
        return frag.callbacks;
    }

    public static FriendsAdapter getAdapter(FBUserListFragment frag) {
        return frag.adapter;
    }

    /**
     * Skipped when the adapter is not bound, in which case no id is written.
     */
    private void saveSearchLookup(Bundle state) {
        if (adapter != null && adapter.isBound()) {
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
                // Removing the entry means each saved state hands its buffer back at most once.
                ItemBuffer buffer = (ItemBuffer) searchLookups.remove(timestamp);
                if (buffer != null && adapter != null) {
                    adapter.setSource(buffer);
                }
            }
        }
    }

    public String getQuery() {
        return adapter == null ? null : adapter.getQuery();
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
        // Converts 5 dp to pixels; for example, density 2.0 gives 10 px.
        getListView().setDividerHeight((int) (5 * FBApplication.density));
        // The list counts as ready when it already has users or the friend's ids are known, even
        // if that id set is empty.
        setListShown(adapter.getCount() > 0 || (friend != null && friend.friendIds != null));
        getListView().setOnItemClickListener(
                new FriendClickListener(
                        this));
        // Existing items are redrawn once the adapter is attached to the list.
        if (adapter.getCount() > 0) adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FriendSelectListener) {
            callbacks = (FriendSelectListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        application.getFriendsListModel().addListener(this);
        adapter = new FriendsAdapter(getActivity(), application.getAvatarCache(), this);
        Bundle args = getArguments();
        // A missing or non-positive id leaves friend null, so no list is loaded.
        long friendId = 0L;
        if (args != null) {
            friendId = args.getLong("friend_id", 0);
        }
        if (friendId > 0L) {
            friend = UserCache.getCached(friendId);
            // Needs the adapter built above, because cached users are handed to it through
            // showUsers.
            loadFriendList();
        }
        // Runs after the adapter exists so a parked source can be set on it.
        restoreSearchLookup(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        application.getFriendsListModel().removeListener(this);
        if (friend != null) {
            // Undoes the addListener call made in loadFriendList when friendIds were not yet known.
            friend.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    /**
     * Each model callback is posted to the UI thread through runOnUi with its own runnable.
     */
    @Override
    public void onFriendPresenceChanged(final long uid) {
        runOnUi(new FbUserListUpdateRunnable(this));
    }

    @Override
    public void onQueuedUpdate() {
        runOnUi(new ResumeRunnable(this));
    }

    @Override
    public void onDataChanged() {
        runOnUi(new RefreshListRunnable(this));
    }

    /**
     * If the friend ids are known, the cached users are shown, and ids missing from the cache are
     * skipped. An empty set shows the empty state. If they are null, this subscribes to the
     * friend and enqueues a load, and the result comes back through the listener callbacks.
     */
    private void loadFriendList() {
        if (friend != null) {
            if (friend.friendIds != null) {
                if (friend.friendIds.size() > 0) {
                    List<User> users = new ArrayList<User>(friend.friendIds.size());

                    // The friend ids must be Longs for this cast.
                    for (Long id : (Set<Long>) friend.friendIds) {
                        User cachedUser = UserCache.getCached(id);
                        if (cachedUser != null) {
                            users.add(cachedUser);
                        }
                    }
                    // With five ids of which two are cached, two users are shown.
                    showUsers(users);
                }
            } else {
                friend.addListener(this);
                application.enqueueRequest(new UserFriendsLoadTask(friend, null, application));
            }
        }
    }

    @Override
    public void onFriendsStatusChanged() {
        runOnUi(new FbUserListRefreshRunnable(this));
    }

    /**
     * Empties the adapter, and does nothing before onCreateView has built it.
     */
    public void reloadAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onFriendRequestCountChanged(int friendsCount) {
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        saveSearchLookup(state);
        super.onSaveInstanceState(state);
    }

    /**
     * Filtering is delegated to the adapter, and a call made before onCreateView is ignored.
     */
    public void setQuery(final String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
    }

    /**
     * The list is marked shown even when items is null or the adapter is missing, so the loading
     * state ends in every case.
     */
    public void showUsers(List<User> items) {
        if (items != null && adapter != null) {
            adapter.setFriends(items);
        }
        setListShown(true);
    }
}
