/*
 * Lists friends from the application's friends list model with a searchable FriendsListAdapter.
 * onCreateView registers with the model, builds a new adapter and restores any saved search;
 * onActivityCreated binds the adapter to the list, and onDestroyView unregisters. Each model event
 * is posted to the UI thread through runOnUi as a runnable that receives this fragment. That
 * runnable reaches the adapter and the host callbacks through the static accessors. A bound search
 * source survives state saves in a static map keyed by a nanoTime id stored in the Bundle, and is
 * removed again when the view is recreated.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.User;
import unnamed.FriendsListListener;
import unnamed.FriendsListAdapter;
import unnamed.FriendListRow;
import unnamed.RowType;
import unnamed.RowViewHolder;
import unnamed.FriendsListItemClickListener;
import unnamed.FriendsListRefreshRunnable;
import unnamed.FriendsListUpdateRunnable;
import unnamed.FriendsListRefreshTask;
import unnamed.FriendsListRefresher;
import unnamed.FriendsListRefreshRunner;
import unnamed.FriendClickCallback;
import unnamed.ItemBuffer;

/**
 * List of friends in a network
 */
public class FriendsListFragment extends AbstractListFragment implements FriendsListListener {
  private static final String tag = FBApplication.tagWithPrefix("FriendsListFragment");
  /**
   * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
   */
  private FriendClickCallback callbacks;
  /**
   * Replaced on every onCreateView; getQuery, setQuery and refreshList each check it for null.
   */
  private FriendsListAdapter adapter;

  /**
   * Shared by all instances and guarded by synchronizing on the map itself; an entry stays until a
   * restore removes it.
   */
  private static final Map pendingSearches = new HashMap();

  public static FriendClickCallback getCallbacks(FriendsListFragment fragment) {
    return fragment.callbacks;
  }

  public static FriendsListAdapter getAdapter(FriendsListFragment fragment) {
    return fragment.adapter;
  }

  public static String getLogTag() {
    return tag;
  }

  public String getQuery() {
    return adapter == null ? null : adapter.getQuery();
  }

  @Override
  public void onFriendPresenceChanged(long friendId) {
    runOnUi(new FriendsListRefreshTask(this));
  }

  @Override
  public void requestItemAvatar(Object item) {
    FriendListRow row = (FriendListRow) item;
    RowType rowType = row.rowType;
    // Only FRIEND rows hold a User in rowData, so other row types request no avatar.
    if (rowType != RowType.FRIEND) {
      // Not a friend
      return;
    }
    User friend = (User) row.rowData;
    if (friend.avatars != null) {
      // Avatar already loaded
      return;
    }
    application.getAvatarCache().requestAvatar(friend, null, true);
  }

  public void setQuery(String newText) {
    if (adapter != null) {
      adapter.search(newText);
    }
  }

  @Override
  public boolean refreshUserRow(Object item, int itemNo, int firstVisibleItem, User u) {
    FriendListRow row = (FriendListRow) item;
    RowType rowType = row.rowType;
    ListView list = getListView();

    if (rowType != RowType.FRIEND) {
      // Not a friend
      return false;
    }
    User friend = (User) row.rowData;
    // Returns true only for the row whose friend has u's uid, after updating the visible child at
    // itemNo minus firstVisibleItem.
    if (friend.uid == u.uid) {
      // Update the avatar of this user's row
      View view = list.getChildAt(itemNo - firstVisibleItem);
      RowViewHolder holder = (RowViewHolder) view.getTag();
      // A view without a RowViewHolder tag is rebound fully; with one, only the small avatar
      // bitmap is swapped.
      if (holder == null) {
        adapter.getView(itemNo, view, list);
      }
      else {
        holder.avatarView.setImageBitmap(u.avatars.small);
      }
      return true;
    }
    else {
      return false;
    }
  }

  public void refreshList() {
    if (adapter != null) {
      // Only clears the adapter; nothing is reloaded here.
      adapter.clear();
    }
  }

  @Override
  public void onDestroyView() {
    application.getFriendsListModel().removeListener(this);
    super.onDestroyView();
  }

  @Override
  public void onFriendRequestCountChanged(int num) {
    runOnUi(new FriendsListRefreshRunner(this));
  }

  @Override
  public void onQueuedUpdate() {
    runOnUi(new FriendsListRefreshRunnable(this));
  }

  @Override
  public void onDataChanged() {
    runOnUi(new FriendsListUpdateRunnable(this));
  }

  @Override
  public void onFriendsStatusChanged() {
    runOnUi(new FriendsListRefresher(this));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    emptyView.setText(R.string.no_friends);

    setListAdapter(adapter);
    // The list is shown at once only if the adapter already has rows.
    setListShown(adapter.getCount() > 0);
    getListView().setOnItemClickListener(new FriendsListItemClickListener(this));
    // Rows already present trigger a change notification, so the list draws them.
    if (adapter.getCount() > 0) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement FriendClickCallback, or this cast throws ClassCastException.
    callbacks = (FriendClickCallback) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = super.onCreateView(inflater, container, savedInstanceState);
    application.getFriendsListModel().addListener(this);
    adapter = new FriendsListAdapter(getActivity(), application.getFriendsListModel(),
      application.getAvatarCache(), this);
    // Runs after the adapter is built, because the restore sets its source.
    restoreSearchState(savedInstanceState);
    return result;
  }

  @Override
  public void onDetach() {
    callbacks = null;
    super.onDetach();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Search state is written before the superclass saves its own state.
    saveSearchState(outState);
    super.onSaveInstanceState(outState);
  }

  private void restoreSearchState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // getLong gives 0 when the key is absent; only an id that was actually saved finds a map
      // entry.
      Long searchId = savedInstanceState.getLong("searchLookupId");
      if (searchId != null) {
        // Take back the search state stored by saveSearchState
        synchronized (pendingSearches) {
          // remove both fetches and drops the entry, so each saved state is restored at most once.
          ItemBuffer state = (ItemBuffer) pendingSearches.remove(searchId);
          if (state != null) {
            if (adapter != null) {
              adapter.setSource(state);
            }
          }
        }
      }
    }
  }

  private void saveSearchState(Bundle outState) {
    // Nothing is saved unless the adapter is bound; the source itself stays in the static map and
    // only its key goes into the Bundle.
    if (adapter != null && adapter.isBound()) {
      long id = System.nanoTime();
      outState.putLong("searchLookupId", id);
      synchronized (pendingSearches) {
        pendingSearches.put(id, adapter.getSource());
      }
    }
  }
}
