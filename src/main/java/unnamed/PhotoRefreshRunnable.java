/*
 * Tells the photo pager adapter that its data changed, so it rebuilds every page and newly loaded
 * photos replace their loading views.
 */
package unnamed;

import com.dormeto.atrium.PhotoViewerActivity;

public class PhotoRefreshRunnable implements Runnable {
    final PhotoViewerActivity activity;

    public PhotoRefreshRunnable(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PhotoViewerActivity.getAdapter(activity).notifyDataSetChanged();
    }
}
