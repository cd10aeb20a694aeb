package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.AttachmentCallback;
import unnamed.ItemSelectionListener;
import unnamed.LikeListener;
import unnamed.ListScrollListener;
import unnamed.StreamPost;
import unnamed.StreamListener;
import unnamed.TextHelper;
import unnamed.TimelineAdapter;
import unnamed.User;
import unnamed.UserCache;

/**
 * The news feed tab: the posts of the news stream, newest first, optionally narrowed to authors
 * whose name starts with the search query. Reaching the end of the list loads older posts, and a
 * row tap opens the post through the activity.
 */
public class StreamFragment extends AbstractListFragment implements StreamListener, AttachmentCallback, LikeListener,
    AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Runnable {
  private TimelineAdapter adapter;
  private ItemSelectionListener listener;
  private ListScrollListener idleListener;
  private String query;

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query == null ? null : query.toLowerCase();
    run();
  }

  /**
   * Drops the query and shows the whole stream again.
   */
  public void refresh() {
    setQuery(null);
  }

  /**
   * Rebinds the list from the stream. Runs on the UI thread. Queued updates are taken in by
   * onQueuedUpdate, not here: the stream calls back while it handles them.
   */
  @Override
  public void run() {
    if (adapter == null || getView() == null) {
      return;
    }
    List posts = new ArrayList(application.getPostStream().getPosts());
    Collections.reverse(posts);
    if (!TextHelper.isEmpty(query)) {
      for (Iterator iterator = posts.iterator(); iterator.hasNext();) {
        if (!((StreamPost) iterator.next()).isActorNamed(query)) {
          iterator.remove();
        }
      }
    }
    adapter.setItems(posts);
    // An empty stream shows progress until posts arrive; an empty search result shows the empty
    // view.
    setListShown(posts.size() > 0 || !TextHelper.isEmpty(query));
  }

  @Override
  public void requestItemAvatar(Object item) {
    User actor = UserCache.getCached(((StreamPost) item).actorId);
    if (actor != null && actor.avatars == null) {
      application.getAvatarCache().requestAvatar(actor, null, true);
    }
  }

  /**
   * Rebinds the visible rows of the user's posts. Always false, since one user may have several.
   */
  @Override
  public boolean refreshUserRow(Object item, int itemNo, int firstVisibleItem, User u) {
    if (((StreamPost) item).actorId == u.uid) {
      ListView list = getListView();
      adapter.getView(itemNo, list.getChildAt(itemNo - firstVisibleItem), list);
    }
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (listener != null) {
      listener.onPostSelected((StreamPost) adapter.getItem(position));
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    int last = firstVisibleItem + visibleItemCount;
    application.getPostStream().visibleCount.set(last);
    // The end of a list longer than one screen loads older posts, unless a search narrows it.
    if (last == totalItemCount && totalItemCount > visibleItemCount && TextHelper.isEmpty(query)
        && !application.isNewsStreamLoading()) {
      application.loadNewsStream(application.getPostStream(), false);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    idleListener.onScrollStateChanged(view, scrollState);
  }

  @Override
  public void onQueuedUpdate() {
    runOnUi(new Runnable() {
      @Override
      public void run() {
        application.getPostStream().processPendingUpdates();
      }
    });
  }

  @Override
  public void onDataChanged() {
    runOnUi(this);
  }

  @Override
  public void onCommentsAdded(String postId) {
    runOnUi(this);
  }

  @Override
  public void onLikesAdded(String postId) {
    runOnUi(this);
  }

  @Override
  public void onLoaded(String id) {
    runOnUi(this);
  }

  @Override
  public void onLiked() {
    runOnUi(this);
  }

  /**
   * A stream load starting and stopping is passed to the activity, which animates its refresh
   * item meanwhile.
   */
  @Override
  public void onUpdateStarted() {
    ItemSelectionListener l = listener;
    if (l != null) {
      l.startRefreshAnimation();
    }
  }

  @Override
  public void onUpdateStopped() {
    ItemSelectionListener l = listener;
    if (l != null) {
      l.stopRefreshAnimation();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    listener = (ItemSelectionListener) activity;
  }

  @Override
  public void onDetach() {
    listener = null;
    super.onDetach();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = super.onCreateView(inflater, container, savedInstanceState);
    if (adapter == null) {
      adapter = new TimelineAdapter(getActivity(), application, this, this, this);
    }
    footerView.addView(new NewsBottomBarView(getActivity()));
    return result;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setListAdapter(adapter);
    getListView().setDividerHeight((int) (8 * FBApplication.density));
    getListView().setOnItemClickListener(this);
    idleListener = new ListScrollListener(this);
    getListView().setOnScrollListener(this);
    application.getPostStream().addListener(this);
    run();
  }

  @Override
  public void onDestroyView() {
    application.getPostStream().removeListener(this);
    super.onDestroyView();
  }
}
