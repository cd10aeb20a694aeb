/*
 * Shows a swipeable set of photos passed in the intent, starting at a given index, with share and
 * download menu items. onCreate reads the list and index, finishes when the list is null or empty,
 * and otherwise connects the ImageViewPager to a PhotoPagerAdapter and a page-change listener. The
 * position field marks the current photo; setPosition and the other static accessors let code
 * outside the class read and update this state. Zoom callbacks turn paging off while an image is
 * zoomed in.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ads.AdView;
import com.dormeto.atrium.ui.ImageViewPager;

import java.util.ArrayList;

import unnamed.ZoomStateListener;
import unnamed.ActionBarHelper;
import unnamed.PhotoPageChangeListener;
import unnamed.PhotoRefreshRunnable;
import unnamed.SavePhotoTask;
import unnamed.PhotoPagerAdapter;
import unnamed.Photo;
import unnamed.AttachmentCallback;

public class PhotoViewerActivity extends BaseActivity implements ZoomStateListener, AttachmentCallback {

    private static final String logTag = FBApplication.tagWithPrefix("PhotoGridAdapter");
    private PhotoPagerAdapter adapter;
    private FBApplication app;
    private int position;
    private MenuItem shareItem;
    /**
     * An untyped list whose elements are cast to Photo wherever they are read.
     */
    private ArrayList photos;
    private AdView adView;
    private ImageViewPager pager;
    private SavePhotoTask downloadTask;

    public static int setPosition(PhotoViewerActivity a, int position) {
        a.position = position;
        return position;
    }

    /**
     * The list travels as a Serializable extra, so its elements must be serializable for the
     * intent to be delivered.
     */
    public static Intent createIntent(Context context, int currentPhotoIndex, ArrayList photoList) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("extraCurrentPhotoIndex", currentPhotoIndex);
        intent.putExtra("extraPhotoList", photoList);
        return intent;
    }

    public static Intent createShareIntent(PhotoViewerActivity a, String link) {
        return a.buildShareIntent(link);
    }

    public static MenuItem getShareItem(PhotoViewerActivity a) {
        return a.shareItem;
    }

    public static ArrayList getPhotos(PhotoViewerActivity a) {
        return a.photos;
    }

    public static PhotoPagerAdapter getAdapter(PhotoViewerActivity a) {
        return a.adapter;
    }

    public static FBApplication getApp(PhotoViewerActivity a) {
        return a.app;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static Photo getCurrentPhoto(PhotoViewerActivity a) {
        return a.currentPhoto();
    }

    /**
     * Builds a plain-text SEND intent carrying the link, with a subject formatted from the app
     * name, and wraps it in a chooser.
     */
    private Intent buildShareIntent(String link) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", link);
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.shared_with_subj, new Object[]{getString(R.string.app_name)}));
        return Intent.createChooser(intent, getString(R.string.share_image_url));
    }

    private Photo currentPhoto() {
        // Throws IndexOutOfBoundsException if position is outside the list.
        return (Photo) photos.get(position);
    }

    private void downloadPhoto() {
        // Each download starts a new task; the field keeps only the latest one.
        downloadTask = new SavePhotoTask(this);
        downloadTask.execute(new Void[]{null, null});
    }

    @Override
    public void onZoomedIn() {
        // While zoomed in, the pager is disabled so dragging the image does not change the page.
        pager.setEnabled(false);
    }

    @Override
    public void onLoaded(String id) {
        // Posted to the UI thread so the refresh runs there, whichever thread reported the load.
        runOnUiThread(new PhotoRefreshRunnable(this));
    }

    @Override
    public void onZoomedOut() {
        pager.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        app = (FBApplication) getApplication();
        photos = (ArrayList) getIntent().getSerializableExtra("extraPhotoList");
        position = getIntent().getIntExtra("extraCurrentPhotoIndex", 0);
        adapter = new PhotoPagerAdapter(this);
        // finish does not stop onCreate, so the isFinishing check below skips setup for an empty
        // or missing list.
        if (photos == null || photos.size() == 0) {
            finish();
        }
        if (!isFinishing()) {
            pager = (ImageViewPager) findViewById(R.id.view_pager);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            pager.setOnPageChangeListener(new PhotoPageChangeListener(this));
            ActionBar bar = getSupportActionBar();
            ActionBarHelper.setLegacyBackground(this, bar);
            ActionBarHelper.resetActionBar(bar);
            ActionBarHelper.setTitle(this, bar, getString(R.string.photo));
            adView = (AdView) findViewById(R.id.ad);
            if (adView != null) {
                adView.loadAd("YOUR_PHOTO_VIEWER_AD_UNIT_ID");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share intent is built for the photo at position when the menu is created. Item id 2
        // falls to the default branch in onOptionsItemSelected, and Android launches the intent
        // attached to an item that is not consumed.
        shareItem = menu.add(0, 2, Menu.NONE, "Share");
        shareItem.setIcon(R.drawable.ic_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        shareItem.setIntent(buildShareIntent(((Photo) photos.get(position)).bigUrl));
        MenuItem downloadItem = menu.add(0, 3, Menu.NONE, "Download");
        downloadItem.setIcon(R.drawable.ic_menu_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroyAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // Only download, id 3, is handled here; every other id goes to the default handling.
        switch (item.getItemId()) {
            case 3:
                downloadPhoto();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }
}
