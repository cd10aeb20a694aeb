/*
 * Grid adapter that shows each Photo as a square, center-cropped thumbnail thumbSize pixels wide,
 * taken from the app's bitmap cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dormeto.atrium.FBApplication;

public class PhotoGridAdapter extends MediaAdapter {
    public PhotoGridAdapter( FBApplication app, Context context, int thumbSize, AttachmentCallback callback ) {
        super( "PhotoGridAdapter", app, context, thumbSize, callback );
    }


    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ImageView view;

        // Only new cells get the fixed size, scale type and 8-pixel padding; recycled cells keep
        // them, and only their image is replaced.
        if ( convertView == null ) {
            view = new ImageView( context );
            view.setLayoutParams( new AbsListView.LayoutParams( thumbSize, thumbSize ) );
            view.setScaleType( ImageView.ScaleType.CENTER_CROP );
            view.setPadding( 8, 8, 8, 8 );
        } else {
            view = ( ImageView ) convertView;
        }

        Photo photo = ( Photo ) getItem( position );

        Bitmap thumbnail = app.getBitmapCache().getBitmap( photo.photoId, ThumbnailType.PHOTO_GALLERY_THUMBNAIL );

        // On a cache miss the placeholder is shown and, only while the adapter is active, a load
        // is queued with the callback; this method does not wait for the load.
        if ( thumbnail == null ) {
            if ( active.get() ) {
                app.getAttachmentLoader().requestPhoto( photo.photoId, photo, callback );

                Log.d( tag, "Photo thumbnail load task queued: " + position + " : " + photo.photoId );
            }

            view.setImageDrawable( placeholder );

        } else {
            view.setImageBitmap( thumbnail );
        }

        return view;
    }
}
