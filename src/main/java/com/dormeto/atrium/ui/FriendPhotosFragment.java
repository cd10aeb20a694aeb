/*
 * onStart reads the user, shows any cached photos or a progress state, subscribes to the user
 * model and activates the adapter, and onDestroyView unsubscribes. reloadData enqueues a photo
 * load. Model and loader callbacks are posted to the UI thread only while an activity is attached.
 * Thumbnails missing from the bitmap cache are requested from the attachment loader with this
 * fragment as callback, and onLoaded then refreshes the matching cell.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.PhotoViewerActivity;
import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentCallback;
import unnamed.FriendPhotoRowRefresher;
import unnamed.FriendPhotosLoader;
import unnamed.FriendPhotosRefreshRunnable;
import unnamed.MediaAdapter;
import unnamed.Photo;
import unnamed.PhotoGridAdapter;
import unnamed.ThumbnailType;
import unnamed.UserCache;
import unnamed.UserModelListener;
import unnamed.UserPhotosLoadTask;

/**
 * Photo grid for the user given by the "friend_id" argument. Cached photos are shown first, and
 * changes arrive through the user-model listener.
 */
public class FriendPhotosFragment extends AbstractMediaGridFragment implements UserModelListener {

    /**
     * The name string is passed to the superclass.
     */
    public FriendPhotosFragment() {
        super("FriendPhotosFragment");
    }

    @Override
    protected MediaAdapter createAdapter(FBApplication app, Context context, AttachmentCallback attachmentCallback) {
        return new PhotoGridAdapter(app, getActivity(), columnWidth, attachmentCallback);
    }

    @Override
    public void reloadData() {
        application.enqueueRequest(new UserPhotosLoadTask(user, false, null, application));
        // Progress is shown only when the grid is empty, so a reload keeps cached photos on
        // screen.
        if (adapter.getCount() == 0) setProgressVisible(true);
    }

    /**
     * Rebinds the cell in place when the thumbnail is cached, using index minus firstVisibleIndex
     * as the child index, so index 7 with first visible 4 rebinds child 3. Otherwise the photo is
     * requested, and its arrival comes back through onLoaded.
     */
    @Override
    public void loadThumbnail(int index, int firstVisibleIndex) {
        Photo photo = (Photo) gridView.getItemAtPosition(index);
        if (application.getBitmapCache().getBitmap(photo.photoId, ThumbnailType.PHOTO_GALLERY_THUMBNAIL) == null) {
            application.getAttachmentLoader().requestPhoto(photo.photoId, photo, this);
        } else {
            View iv = gridView.getChildAt(index - firstVisibleIndex);
            adapter.getView(index, iv, gridView);
        }
    }

    @Override
    public void onPhotosChanged(long friendId) {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new FriendPhotosLoader(this, friendId));
        }
    }

    @Override
    protected void configureGrid(Context context) {
        // Column width in pixels, taken from the cell-size dimension and handed to the adapter in
        // createAdapter.
        columnWidth = (int) context.getResources().getDimension(R.dimen.photo_grid_cell_size);
    }

    /**
     * Video and timeline changes do not affect this grid.
     */
    @Override
    public void onVideosChanged(long friendId) {
    }

    @Override
    public void onLoaded(String photoId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new FriendPhotoRowRefresher(this, photoId));
        }
    }

    @Override
    public void onTimelineChanged(long friendId) {
    }

    @Override
    public void onQueuedUpdate() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new FriendPhotosRefreshRunnable(this));
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onDestroyView() {
        application.getUserModel().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The viewer receives the tapped position and the adapter's full item list.
        startActivity(PhotoViewerActivity.createIntent(getActivity(), position, (ArrayList) adapter.getItems()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        // A missing id reads as 0. Nothing is then loaded, but the listener is still registered
        // below.
        long uid = args.getLong("friend_id", 0l);
        if (uid > 0l) {
            user = UserCache.getCached(uid);
            if (user != null) {
                List list = application.getUserModel().getPhotos(user.uid);
                if (list != null && list.size() > 0) {
                    adapter.setItems(list);
                    setContentVisible(true);
                } else {
                    setProgressVisible(true);
                }
            } else {
                // A user who is not cached hides the content.
                setContentVisible(false);
            }
        }
        // Registered on each start and removed in onDestroyView.
        application.getUserModel().addListener(this);
        adapter.setActive(true);
    }
}
