/*
 * Shows one user's videos as a grid of thumbnails, using the grid, adapter and user fields of
 * AbstractMediaGridFragment. onStart resolves friend_id through UserCache and fills the adapter
 * from the user model's cached video links, or shows progress instead. It then registers as a
 * model listener and marks the adapter active, and onDestroyView removes the listener. Video and
 * thumbnail events are posted to the UI thread as runnables that receive this fragment. A context
 * menu on the grid shares a video's URL through UpdateStatusActivity, and tapping a cell opens the
 * link.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.UpdateStatusActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoGridAdapter;
import unnamed.ThumbnailType;
import unnamed.Link;
import unnamed.UserCache;
import unnamed.UserModelListener;
import unnamed.UserVideosLoadTask;
import unnamed.AttachmentCallback;
import unnamed.FriendVideoRowRefresher;
import unnamed.FriendVideosLoader;
import unnamed.FriendVideosRefreshRunnable;
import unnamed.MediaAdapter;

/**
 * Display videos for a particular user
 */
public class FriendVideosFragment extends AbstractMediaGridFragment implements UserModelListener {
  public FriendVideosFragment() {
    super("FriendVideosFragment");
  }

  @Override
  protected void configureGrid(Context context) {
    // getDimension returns the resource in pixels as a float; it is truncated to int.
    columnWidth = (int) context.getResources().getDimension(R.dimen.video_grid_cell_size);
  }

  @Override
  public void onTimelineChanged(long userId) {}

  @Override
  public void onVideosChanged(long userId) {
    Activity a = getActivity();
    if (a != null) {
      a.runOnUiThread(new FriendVideosLoader(this, userId));
    }
  }

  /**
   * Method called when a thumbnail has been loaded
   *
   * @param id id of thumbnail
   */
  @Override
  public void onLoaded(String id) {
    // The refresh is posted only while an activity is attached.
    Activity a = getActivity();
    if (a != null) {
      a.runOnUiThread(new FriendVideoRowRefresher(this, id));
    }
  }

  @Override
  public void onPhotosChanged(long userId) {
    // N/A
  }

  @Override
  public void loadThumbnail(int idx, int firstIdx) {
    Link link = (Link) gridView.getItemAtPosition(idx);
    // With no cached video gallery thumbnail, a YouTube thumbnail request is started with this
    // fragment as callback, so completion lands in onLoaded. Otherwise the visible cell at idx
    // minus firstIdx is rebound straight away.
    if (application.getBitmapCache().getBitmap(link.linkId, ThumbnailType.VIDEO_GALLERY_THUMBNAIL) == null) {
      application.getAttachmentLoader().requestYoutubeThumbnail(link.linkId, link, this);
    }
    else {
      View view = gridView.getChildAt(idx - firstIdx);
      adapter.getView(idx, view, gridView);
    }
  }

  @Override
  protected MediaAdapter createAdapter(FBApplication app, Context ctx, AttachmentCallback callback) {
    // Uses columnWidth, which configureGrid sets, so that value must be in place before the
    // adapter is created.
    return new VideoGridAdapter(app, getActivity(), columnWidth, callback);
  }

  @Override
  public void reloadData() {
    // Each call queues a new load task with no cap on count; progress shows only while the grid is
    // empty.
    application.enqueueRequest(new UserVideosLoadTask(user, false, null, application));
    if (adapter.getCount() == 0) {
      setProgressVisible(true);
    }
  }

  @Override
  public void onQueuedUpdate() {
    Activity a = getActivity();
    if (a != null) {
      a.runOnUiThread(new FriendVideosRefreshRunnable(this));
    }
  }

  @Override
  public void onDataChanged() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Long-presses on the grid open the menu built in onCreateContextMenu.
    registerForContextMenu(gridView);
  }

  @Override
  public void onDestroyView() {
    application.getUserModel().removeListener(this);
    super.onDestroyView();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = true;
    // Id 2 is the share entry added in onCreateContextMenu; its order carries the grid position,
    // which is used here to find the Link.
    switch (item.getItemId()) {
      case 2:
        Link link = (Link) adapter.getItem(item.getOrder());
        if (link != null) {
          startActivity(UpdateStatusActivity.createIntent(getActivity(), link.url, null));
        }
        break;
      default:
        // Other ids go to the superclass, whose result is returned.
        handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Only the grid gets the share entry, and info.position is stored as the item's order so the
    // position can be recovered on selection.
    if (v.getId() == R.id.grid) {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      menu.add(0, 2, info.position, getString(R.string.share_video));
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    gridView.setVerticalSpacing(0);
    emptyView.setText(R.string.no_videos);

    Bundle bundle = this.getArguments();
    long id = bundle.getLong("friend_id", 0);
    // An id of 0 or less leaves user unchanged. An uncached user hides the content without showing
    // progress, unlike the empty-list case.
    if (id > 0) {
      user = UserCache.getCached(id);
      if (user != null) {
        List<Link> links = application.getUserModel().getVideos(user.uid);
        if (links == null || links.size() == 0) {
          setProgressVisible(true);
        }
        else {
          adapter.setItems(links);
          setContentVisible(true);
        }
      }
      else {
        setContentVisible(false);
      }
    }
    // Listener registration and adapter activation happen on every start, whether or not a user
    // was found.
    application.getUserModel().addListener(this);
    adapter.setActive(true);
  }

  /**
   * Invoked when an item in the list is clicked
   *
   * @param parent Parent view, representing the GridView
   * @param v      View representing the actual row's view
   * @param idx    index of list item
   * @param id     id of the item at the index
   */
  @Override
  public void onItemClick(AdapterView parent, View v, int idx, long id) {
    // idx is the grid position, used directly as an index into the adapter's items, which are cast
    // to ArrayList.
    ArrayList<Link> items = (ArrayList<Link>) adapter.getItems();
    Link link = items.get(idx);
    Link.open(link, getActivity());
  }
}
