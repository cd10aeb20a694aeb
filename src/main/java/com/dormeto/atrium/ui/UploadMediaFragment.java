/*
 * Each source starts an activity for a result, using a request code from MediaType, and
 * onActivityResult turns the returned file into an UploadMediaItem. addItem shows an item as an
 * UploadMediaItemView row in mediaContainer, or holds it in pendingItems while the fragment has no
 * view. onCreateView turns held items into rows, and onDestroyView clears mediaContainer so that
 * later items are held again. A camera photo is written to the file that capturePhoto names, so
 * its result must follow that call on the same fragment. Removing a row deletes its file only when
 * the item is marked temporary.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MediaType;
import unnamed.ProgressDialogHelper;
import unnamed.UploadMediaDialogClickListener;
import unnamed.UploadMediaItem;
import unnamed.UploadMediaItemListener;
import unnamed.UploadMediaTask;

/**
 * Collects photos and videos, taken with the camera or picked from the gallery, as captioned rows,
 * and uploads them.
 */
public class UploadMediaFragment extends SherlockFragment implements UploadMediaItemListener, View.OnClickListener {
  private FBApplication app;
  /**
   * Null whenever there is no view; addItem checks it to choose between adding a row and holding
   * the item.
   */
  private LinearLayout mediaContainer;
  /** Items picked while there was no view to show them in. */
  private final List pendingItems = new ArrayList();
  private ProgressDialogHelper progressDialog;
  /**
   * Set only by capturePhoto, and read when the camera's result arrives.
   */
  private File captureFile;

  public static FBApplication getOperations(UploadMediaFragment fragment) {
    return fragment.app;
  }

  public static ProgressDialogHelper getProgressDialog(UploadMediaFragment fragment) {
    return fragment.progressDialog;
  }

  public static List getPendingItems(UploadMediaFragment fragment) {
    return fragment.pendingItems;
  }

  public static LinearLayout getMediaContainer(UploadMediaFragment fragment) {
    return fragment.mediaContainer;
  }

  /**
   * A new file on external storage, where the camera can write too.
   */
  public static File getTempFile(UploadMediaFragment fragment) {
    return new File(fragment.app.getExternalCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
  }

  public static void capturePhoto(UploadMediaFragment fragment) {
    fragment.captureFile = getTempFile(fragment);
    Intent intent = new Intent(MediaType.PHOTO.captureAction);
    // With EXTRA_OUTPUT the camera writes into captureFile, so onActivityResult reads that file
    // and ignores the returned intent.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.captureFile));
    fragment.startActivityForResult(intent, MediaType.PHOTO.captureRequestCode);
  }

  public static void captureVideo(UploadMediaFragment fragment) {
    // No output file is given here, so the recording comes back as a uri in the result intent and
    // getFile resolves it.
    fragment.startActivityForResult(new Intent(MediaType.VIDEO.captureAction), MediaType.VIDEO.captureRequestCode);
  }

  public static void chooseVideo(UploadMediaFragment fragment) {
    fragment.choose(MediaType.VIDEO);
  }

  public void pickFromGallery() {
    choose(MediaType.PHOTO);
  }

  private void choose(MediaType type) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType(type.mimeType);
    // The type's gallery request code is what later lets onActivityResult tell a picked photo from
    // a picked video.
    startActivityForResult(intent, type.galleryRequestCode);
  }

  /**
   * The file behind a picked or recorded item, or null when the uri names none.
   */
  private File getFile(Uri uri) {
    // A file uri already holds the path, so only other uris need the lookup below.
    if ("file".equals(uri.getScheme())) {
      return new File(uri.getPath());
    }
    // Asks the content resolver for the DATA column of the uri; a null cursor, no row or a null
    // value each give null.
    Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
    if (cursor == null) {
      return null;
    }
    try {
      return cursor.moveToFirst() && cursor.getString(0) != null ? new File(cursor.getString(0)) : null;
    } finally {
      cursor.close();
    }
  }

  private void addItem(UploadMediaItem item) {
    // Without a view, the item waits in pendingItems until onCreateView builds its row.
    if (mediaContainer == null) {
      pendingItems.add(item);
      return;
    }
    UploadMediaItemView view = new UploadMediaItemView(getActivity(), item);
    view.setRemoveListener(this);
    mediaContainer.addView(view);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results add nothing.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    // A taken photo is in the temporary file given to the camera; anything else comes as a uri.
    if (requestCode == MediaType.PHOTO.captureRequestCode) {
      addItem(new UploadMediaItem(captureFile, true, true));
    } else if (data != null && data.getData() != null) {
      // A uri with no file behind it, where getFile returns null, adds nothing.
      File file = getFile(data.getData());
      if (file != null) {
        // The second argument is true only for the photo gallery request, so a picked video gets
        // false.
        addItem(new UploadMediaItem(file, requestCode == MediaType.PHOTO.galleryRequestCode, false));
      }
    }
  }

  @Override
  public void onRemove(UploadMediaItemView view) {
    mediaContainer.removeView(view);
    // getMediaItem also stores the row's caption on the item; only items marked temporary lose
    // their file along with the row.
    if (view.getMediaItem().temporary) {
      view.getMediaItem().file.delete();
    }
  }

  /**
   * The add button offers the four sources; the upload button sends every item.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.addBtn) {
      new AlertDialog.Builder(getActivity()).setTitle(R.string.add_media)
          .setItems(R.array.upload_media_sources, new UploadMediaDialogClickListener(this)).show();
    } else {
      // Any click other than the add button starts the upload task, which gets this fragment and a
      // null second argument.
      new UploadMediaTask(this, null).execute((Void) null);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    app = (FBApplication) getActivity().getApplication();
    View result = inflater.inflate(R.layout.fragment_upload_media, container, false);
    // Assigned before the loop below, so addItem builds rows instead of adding items back into
    // pendingItems while that list is being iterated.
    mediaContainer = (LinearLayout) result.findViewById(R.id.mediaContainer);
    result.findViewById(R.id.addBtn).setOnClickListener(this);
    result.findViewById(R.id.uploadBtn).setOnClickListener(this);
    progressDialog = new ProgressDialogHelper(getActivity());
    for (Iterator iterator = pendingItems.iterator(); iterator.hasNext();) {
      addItem((UploadMediaItem) iterator.next());
    }
    pendingItems.clear();
    return result;
  }

  @Override
  public void onDestroyView() {
    progressDialog.dismiss();
    // Cleared so that items arriving while the view is gone are held in pendingItems rather than
    // added to a detached layout.
    mediaContainer = null;
    super.onDestroyView();
  }
}
