/*
 * Keeps the photo viewer in step with its pager; scroll callbacks are ignored. On each page
 * selection, the new position is stored in the activity. When a share menu item exists, its intent
 * is also pointed at the selected photo's big URL.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.dormeto.atrium.PhotoViewerActivity;

public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoViewerActivity activity;

    public PhotoPageChangeListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PhotoViewerActivity.setPosition(activity, position);
        // The share item can be null; in that case only the position is stored.
        if (PhotoViewerActivity.getShareItem(activity) != null) {
            PhotoViewerActivity.getShareItem(activity).setIntent(PhotoViewerActivity.createShareIntent(activity, ((Photo) PhotoViewerActivity.getPhotos(activity).get(position)).bigUrl));
        }
    }
}
