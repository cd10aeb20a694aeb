/*
 * Inflates its layout into itself and shows a thumbnail of the item's file: a photo is decoded
 * through BitmapHelper at 100 by 100, and a video gets a micro thumbnail from ThumbnailUtils. The
 * remove button's listener gets this view, and getRemoveListener lets it reach the listener that
 * setRemoveListener stored.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.BitmapHelper;
import unnamed.RemoveAttachmentClickListener;
import unnamed.UploadMediaItem;
import unnamed.UploadMediaItemListener;

/**
 * One row of the upload list: the file's thumbnail, a caption box and a remove button.
 */
public class UploadMediaItemView extends LinearLayout {
  private static final String logTag = FBApplication.tagWithPrefix("UploadMediaItemView");
  private final UploadMediaItem mediaItem;
  private final EditText caption;
  private UploadMediaItemListener removeListener;

  public UploadMediaItemView(Context context, UploadMediaItem mediaItem) {
    super(context);
    this.mediaItem = mediaItem;
    LayoutInflater.from(context).inflate(R.layout.view_upload_media_item, this, true);
    caption = (EditText) findViewById(R.id.caption);
    ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail);
    // The item's photo flag chooses the decoder, and the decoding runs on the calling thread while
    // the row is built.
    thumbnail.setImageBitmap(mediaItem.photo ? BitmapHelper.decodeSampledFile(mediaItem.file, 100, 100)
        : ThumbnailUtils.createVideoThumbnail(mediaItem.file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));
    findViewById(R.id.remove).setOnClickListener(new RemoveAttachmentClickListener(this));
  }

  public static String logTag() {
    return logTag;
  }

  public static UploadMediaItemListener getRemoveListener(UploadMediaItemView view) {
    return view.removeListener;
  }

  public void setRemoveListener(UploadMediaItemListener listener) {
    removeListener = listener;
  }

  /**
   * The caption typed so far is stored on the item first.
   */
  public UploadMediaItem getMediaItem() {
    // The caption is copied on each call, so the item holds only the text typed before the most
    // recent call.
    mediaItem.caption = caption.getText().toString();
    return mediaItem;
  }
}
