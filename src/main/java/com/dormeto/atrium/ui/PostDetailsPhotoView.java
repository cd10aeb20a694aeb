/*
 * Lays out one post photo with an optional caption and a separator line, inflated from
 * view_news_photo by both constructors. setPhoto sizes and fills the image, and the loaded flag
 * tells callers whether a real bitmap is in place.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeto.atrium.R;

import unnamed.Photo;
import unnamed.TextHelper;

public class PostDetailsPhotoView extends RelativeLayout {
    public ImageView photo;
    private TextView caption;
    private View separator;

    /**
     * This is true only after setPhoto received a non-null bitmap; setThumbnail leaves it
     * unchanged.
     */
    public boolean loaded;

    public PostDetailsPhotoView(final Context context) {
        super(context);
        initViews(context);
    }

    public PostDetailsPhotoView(final Context context, final AttributeSet a) {
        super(context, a);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_news_photo, this, true);
        photo = (ImageView) findViewById(R.id.photo);
        caption = (TextView) findViewById(R.id.photoCaption);
        separator = findViewById(R.id.separator);
    }

	/**
	 * The caption falls back from caption to alt to urlPosted, and is hidden when empty or equal
	 * to urlInUse. For example, with no caption or alt and urlPosted equal to urlInUse, no caption
	 * is shown.
	 */
	public void setPhoto(final Photo item, final Bitmap b, final String urlInUse, final String urlPosted) {
        // The size comes from the Photo item, so the space is reserved even before the bitmap
        // arrives.
        LayoutParams params = (LayoutParams) photo.getLayoutParams();
        params.width = item.displayWidth;
        params.height = item.displayHeight;
        photo.setLayoutParams(params);

        if (b != null) {
            photo.setImageBitmap(b);
            loaded = true;
        } else {
            photo.setImageBitmap(null);
            loaded = false;
        }

        String txt = item.caption;
        if (TextHelper.isEmpty(txt)) {
            txt = item.alt;
        }
        if (TextHelper.isEmpty(txt)) {
            txt = urlPosted;
        }

        if (TextHelper.isEmpty(txt) || (!TextHelper.isEmpty(urlInUse) && urlInUse.equals(txt))) {
            caption.setVisibility(View.GONE);
        } else {
            caption.setVisibility(View.VISIBLE);
            caption.setText(txt);
        }
    }

    public void setSeparatorVisible(final boolean state) {
        separator.setVisibility(state ? VISIBLE : GONE);
    }

    public void setThumbnail(final Bitmap b) {
        photo.setImageBitmap(b);
    }
}
