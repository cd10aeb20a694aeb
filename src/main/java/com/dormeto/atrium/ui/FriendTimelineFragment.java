/*
 * Shows one friend's stream posts in a list through a TimelineAdapter, and serves as that
 * adapter's avatar, attachment and like callback. onCreateView builds the adapter once, and
 * onActivityCreated and onStart both depend on it. onStart reads the friend_id argument and fills
 * the adapter from the user model's cached timeline, or shows progress instead; it then registers
 * as a model listener, which onDestroyView undoes. Model events are handed to the UI thread as
 * small runnable objects that receive this fragment. Those objects reach the adapter and
 * fetchPosts through the static accessors. fetchPosts queues a UserTimelineLoadTask on the
 * application's request queue.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormeto.atrium.FBApplication;

import java.util.List;

import unnamed.TimelineAdapter;
import unnamed.StreamPost;
import unnamed.User;
import unnamed.UserCache;
import unnamed.UserModelListener;
import unnamed.UserTimelineLoadTask;
import unnamed.AttachmentCallback;
import unnamed.FriendTimelineItemClickListener;
import unnamed.FriendTimelineScrollListener;
import unnamed.FriendTimelineLoader;
import unnamed.FriendTimelineRefreshRunnable;
import unnamed.FriendTimelineRowRefresher;
import unnamed.FriendTimelineAdapterRefresher;
import unnamed.LikeListener;

/**
 * Timeline for a specific user
 */
public class FriendTimelineFragment extends AbstractListFragment
  implements UserModelListener, AttachmentCallback, LikeListener {
  private final String tag = FBApplication.tagWithPrefix("FriendTimelineFragment");

  /**
   * Built only while still null, so it survives view recreation along with its items; if no
   * activity is attached in onCreateView it stays null.
   */
  private TimelineAdapter adapter;
  /**
   * Resolved from UserCache in onStart; fetchPosts hands it to the load task as is, so it must be
   * set before a fetch.
   */
  public User friend;
  public boolean active;

  /**
   * Static accessors let the separate listener and runnable classes reach the private adapter and
   * fetchPosts.
   */
  public static TimelineAdapter getAdapter(FriendTimelineFragment fragment) {
    return fragment.adapter;
  }

  public static void refreshTimeline(FriendTimelineFragment fragment) {
    fragment.fetchPosts();
  }

  @Override
  public void onPhotosChanged(long userId) {
  }

  /**
   * Starts an avatar load for the post's author if that user is cached and has no avatars yet.
   */
  @Override
  public void requestItemAvatar(Object item) {
    // Items are cast to StreamPost, and any other type throws ClassCastException; the author is
    // looked up by actorId rather than carried on the post.
    StreamPost post = (StreamPost) item;
    User friend = UserCache.getCached(post.actorId);
    if (friend == null || friend.avatars != null) {
      // No user or its avatar is already loaded
      return;
    }
    application.getAvatarCache().requestAvatar(friend, null, true);
  }

  @Override
  public boolean refreshUserRow(Object item, int itemNo, int firstVisibleItem, User u) {
    StreamPost post = (StreamPost) item;
    User friend = UserCache.getCached(post.actorId);
    ListView list = getListView();

    // Rows by other authors are left alone; matching is on uid, so two User objects for the same
    // account still match.
    if (friend != null && friend.uid == u.uid) {
      // Rebind the row of this user
      View view = list.getChildAt(itemNo - firstVisibleItem);
      adapter.getView(itemNo, view, list);
    }
    // Returns false whether or not a row was rebound.
    return false;
  }

  @Override
  public void onLiked() {
    runOnUi(new FriendTimelineAdapterRefresher(this));
  }

  @Override
  public void onVideosChanged(long userId) {
  }

  /**
   * Called when the item specified by ID has been loaded
   *
   * @param linkId ID of the item
   */
  @Override
  public void onLoaded(String linkId) {
    // Only the row holding linkId is refreshed, on the UI thread.
    runOnUi(new FriendTimelineRowRefresher(this, linkId));
  }

  @Override
  public void onTimelineChanged(long userId) {
    Activity a = getActivity();
    // getActivity is null once the fragment is detached; the loader is posted only while it is
    // attached, and otherwise the change is dropped.
    if (a != null) {
      a.runOnUiThread(new FriendTimelineLoader(this, userId));
    }
  }

  private void fetchPosts() {
    // Only request more posts while fewer than 600 are loaded
    if (adapter.getCount() < 600) {
      UserTimelineLoadTask task = new UserTimelineLoadTask(friend, false, null, application);
      application.enqueueRequest(task);
    }
    // Progress is checked whether or not a load was queued; it appears only while the list is
    // still empty.
    if (adapter.getCount() == 0) {
      setProgressVisible(true);
    }
  }

  @Override
  public void onQueuedUpdate() {
    Activity a = getActivity();
    if (a != null) {
      a.runOnUiThread(new FriendTimelineRefreshRunnable(this));
    }
  }

  @Override
  public void onDataChanged() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setListAdapter(adapter);
    // The list starts hidden when empty and is shown once onStart has posts to set.
    setListShown(adapter.getCount() > 0);
    // Divider height is 8 scaled by the screen density, e.g. 16 px at density 2.0, truncated to
    // int.
    getListView().setDividerHeight((int) (8 * FBApplication.density));
    getListView().setOnItemClickListener(new FriendTimelineItemClickListener(this));
    getListView().setOnScrollListener(new FriendTimelineScrollListener(this));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = super.onCreateView(inflater, container, savedInstanceState);
    if (adapter == null) {
      if (getActivity() != null) {
        adapter = new TimelineAdapter(getActivity(), application, this, this, this);
      }
    }
    return result;
  }

  @Override
  public void onDestroyView() {
    // Pairs with addListener in onStart, so the model stops calling back once the view is gone.
    application.getUserModel().removeListener(this);
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();

    // friend_id defaults to 0; an id of 0 or less skips the lookup, leaving friend unchanged, but
    // the listener is still registered.
    long id = this.getArguments().getLong("friend_id", 0);
    if (id > 0) {
      friend = UserCache.getCached(id);
      if (friend != null) {
        List<StreamPost> posts = application.getUserModel().getTimeline(friend.uid);
        // A null or empty cached timeline shows progress without hiding the list.
        if (posts != null && posts.size() > 0) {
          adapter.setItems(posts);
          setListShown(true);
        }
        else {
          setProgressVisible(true);
        }
      }
      else {
        // Content isn't showing at all, we're waiting for the user to
        // load in
        setListShown(false);
        setProgressVisible(true);
      }
    }
    application.getUserModel().addListener(this);
  }
}
