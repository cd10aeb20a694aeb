/*
 * Builds the photo viewer's pages from the activity's photo list. When the full-size bitmap is
 * already cached, a page is a zoomable TouchImageView; otherwise it is a loading layout, and the
 * attachment loader is asked for the photo with the activity as callback. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged, as PhotoRefreshRunnable calls it, destroys and
 * re-creates every page. That swaps loading views for images once their bitmaps are cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormeto.atrium.PhotoViewerActivity;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.TouchImageView;

public class PhotoPagerAdapter extends PagerAdapter {
    final PhotoViewerActivity activity;

    public PhotoPagerAdapter(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null photo list gives zero pages instead of a crash.
        return PhotoViewerActivity.getPhotos(activity) != null ? PhotoViewerActivity.getPhotos(activity).size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // The list is assumed non-null here, because getCount returns 0 for a null list and the
        // pager then asks for no position.
        Photo photo = (Photo) PhotoViewerActivity.getPhotos(activity).get(position);
        Bitmap bitmap = PhotoViewerActivity.getApp(activity).getBitmapCache().getBitmap(photo.photoId, ThumbnailType.RAW);
        if (bitmap != null) {
            TouchImageView img = new TouchImageView(activity);
            view = img;
            img.setZoomListener(activity);
            img.setImageBitmap(bitmap);
        } else {
            view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_photo_loading, null);
            PhotoViewerActivity.getApp(activity).getAttachmentLoader().requestPhoto(photo.photoId, photo, activity);
        }
        ((ViewPager) container).addView(view, 0);
        // preload the next few photos
        for (int i = 1; i <= 3 && PhotoViewerActivity.getPhotos(activity).size() > position + i; i++) {
            // Up to three following photos are requested when not yet cached. For position 5 in a
            // list of 7, only index 6 qualifies, since at i = 2 the check 7 > 7 fails and the loop
            // stops.
            Photo nextPhoto = (Photo) PhotoViewerActivity.getPhotos(activity).get(position + i);
            if (PhotoViewerActivity.getApp(activity).getBitmapCache().getBitmap(nextPhoto.photoId, ThumbnailType.RAW) == null) {
                PhotoViewerActivity.getApp(activity).getAttachmentLoader().requestPhoto(nextPhoto.photoId, nextPhoto, activity);
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after notifyDataSetChanged, for example once a loading photo
        // arrives.
        return POSITION_NONE;
    }
}
