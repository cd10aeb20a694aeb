/*
 * Shows one photo at a time from a list of URLs inside a WebView, with previous and next buttons
 * that wrap around the list. The URLs and the starting index arrive as intent extras. currentIndex
 * tracks the photo on screen, and each change goes through showPhoto, which reloads the page and
 * updates the share item's intent. The download item starts a PhotoDownloadTask for the current
 * photo. Listener and task classes in another package reach private state through the public
 * static accessors.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import unnamed.ActionBarHelper;
import unnamed.ViewPhotoPrevClickListener;
import unnamed.ViewPhotoNextClickListener;
import unnamed.PhotoDownloadTask;
import unnamed.ProgressDialogHelper;

/**
 * Activity that displays a photo with zoom controls. Multiple photos may be browsed
 * with back and forward buttons.
 */
public class ViewPhotoActivity extends BaseActivity {

    public static final String logTag = FBApplication.tagWithPrefix("ViewPhotoActivity");

    // Intent

    public static Intent createIntent(Context ctx, int currentIndex, String... photoUrls) {
        Intent result = new Intent(ctx, ViewPhotoActivity.class);
        result.putExtra("extraCurrentPhotoUrlIndex", currentIndex);
        result.putExtra("extraPhotoUrlList", photoUrls);
        return result;
    }

    // Accessors used by the listeners and the download task

    public static void prevPhoto(ViewPhotoActivity activity) {
        activity.showPrevPhoto();
    }

    public static void nextPhoto(ViewPhotoActivity activity) {
        activity.showNextPhoto();
    }

    public static FBApplication getApp(ViewPhotoActivity activity) {
        return activity.app;
    }

    public static ProgressDialogHelper getProgressHelper(ViewPhotoActivity activity) {
        return activity.progressDialog;
    }

    // Fields

    private String[] photoUrls;
    private int currentIndex;
    private WebView photoViewer;
    private FBApplication app;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private MenuItem shareItem;
    private PhotoDownloadTask downloadTask;
    private ProgressDialogHelper progressDialog;

    // Methods

    private void loadHtml(String url) {
        // The viewport meta tag lets the user pinch-zoom. The URL goes into the img src attribute
        // HTML-escaped, and the page is loaded as is, so '%' and '#' in it stay literal.
        String wrapper = "<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" +
                "<body><img src=\"%s\" /></body></html>";
        // htmlEncode turns characters such as & into entities, so a URL like a.jpg?x=1&y=2 is
        // written as a.jpg?x=1&amp;y=2, which the HTML parser reads back as the original. The base
        // URL is null and the page is declared as US-ASCII text/html.
        photoViewer.loadDataWithBaseURL(null, String.format(wrapper, TextUtils.htmlEncode(url)), "text/html", "US-ASCII", null);
    }

    private void showPhoto(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException; onCreate catches that
        // for the starting index.
        loadHtml(photoUrls[index]);
        // shareItem stays null until onCreateOptionsMenu runs, which sets the first share intent
        // itself.
        if (shareItem != null) {
            shareItem.setIntent(createShareIntent(photoUrls[index]));
        }
    }

    private Intent createShareIntent(String photoUrl) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, photoUrl);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shared_with_subj, getString(R.string.app_name)));
        // Wrapping the intent in createChooser makes the system show an app picker with the given
        // title instead of going straight to a default handler.
        return Intent.createChooser(sharingIntent, getString(R.string.share_image_url));
    }

    private void showNextPhoto() {
        // Wraps forward: with three URLs, index 2 becomes 3, which is not below the length, so it
        // resets to 0.
        currentIndex++;
        if (currentIndex >= photoUrls.length) {
            currentIndex = 0;
        }
        showPhoto(currentIndex);
    }

    private void showPrevPhoto() {
        // Wraps backward: index 0 becomes -1, so it jumps to length - 1, which is 2 for three
        // URLs.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = photoUrls.length - 1;
        }
        showPhoto(currentIndex);
    }

    /**
     * The task is kept in a field so that onDestroy can cancel it; execute receives an array of
     * two null parameters.
     */
    public void downloadPhoto() {
        (downloadTask = new PhotoDownloadTask(this, photoUrls[currentIndex])).execute(new Void[]{null, null});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);

        app = (FBApplication)getApplication();
        progressDialog = new ProgressDialogHelper(this);
        photoViewer = (WebView)findViewById(R.id.photoViewer);
        // Built-in zoom controls, a wide viewport and overview mode let the page be laid out at
        // full width and scaled, and the initial scale of 1 percent asks for the smallest starting
        // zoom.
        photoViewer.getSettings().setBuiltInZoomControls(true);
        photoViewer.setBackgroundColor(getResources().getColor(R.color.view_photo_bg));
        photoViewer.getSettings().setUseWideViewPort(true);
        photoViewer.getSettings().setLoadWithOverviewMode(true);
        photoViewer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        photoViewer.setInitialScale(1);

        prevButton = (ImageButton)findViewById(R.id.prevPhoto);
        prevButton.setOnClickListener(new ViewPhotoPrevClickListener(this));
        nextButton = (ImageButton)findViewById(R.id.nextPhoto);
        nextButton.setOnClickListener(new ViewPhotoNextClickListener(this));

        photoUrls = getIntent().getStringArrayExtra("extraPhotoUrlList");
        currentIndex = getIntent().getIntExtra("extraCurrentPhotoUrlIndex", 0);

        // A missing or empty list finishes at once; a single URL hides both navigation buttons,
        // since there is nothing to step to.
        if (photoUrls == null || photoUrls.length == 0) {
            finish();
        } else {
            if (photoUrls.length == 1) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }

            // An out-of-range starting index, or any other throwable from the first load, is
            // printed and finishes the activity.
            try {
                showPhoto(currentIndex);
            }catch (Throwable t){
                t.printStackTrace();
                finish();
            }
        }

        // Returns here after either finish() above, so the action bar is set up only for an
        // activity that stays open.
        if (isFinishing()) {
            return;
        }

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, bar);
        ActionBarHelper.resetActionBar(bar);
        ActionBarHelper.setTitle(this, bar, getString(R.string.photo));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share (id 2) has no case in onOptionsItemSelected; it carries the chooser intent
        // attached here, which showPhoto replaces on each navigation.
        shareItem = menu.add(0, 2, 0, "Share");
        shareItem.setIcon(R.drawable.ic_menu_share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        shareItem.setIntent(createShareIntent(photoUrls[currentIndex]));

        // Download (id 3) is the id that onOptionsItemSelected sends to downloadPhoto.
        MenuItem downloadItem = menu.add(0, 3, 0, "Download");
        downloadItem.setIcon(R.drawable.ic_menu_download);
        downloadItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroy() {
        // progressDialog is created in onCreate before any early finish, so it is dismissed here;
        // any running download is cancelled with interruption allowed.
        progressDialog.dismiss();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case 3:
                downloadPhoto();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
