/*
 * Drives the upload screen from the signed-in main screen. It adds a gallery photo, a camera photo
 * and a gallery video through the add dialog, answering each intent the app started with
 * RESULT_OK. It then removes the camera photo, captions the other two and uploads. Last, it checks
 * through FQL queries and downloads that the server holds just the captioned photo and the clip,
 * with their bytes unchanged. The two helpers at the end tie each dialog choice to the intent it
 * launched, so every result goes back for the right request.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: photo and video uploads. */
public class UploadMediaTest extends NewsTestBase {

  @Test
  public void mediaPickedFromGalleryAndCameraIsUploaded() throws Exception {
    MainActivity main = signIn();
    main.findViewById(R.id.sidebar_menu_upload_photo).performClick();
    UploadMediaActivity upload = next(main, UploadMediaActivity.class);
    final ViewGroup items = (ViewGroup) upload.findViewById(R.id.mediaContainer);
    byte[] png = Files.readAllBytes(new File("stubs/data/img/red.png").toPath());
    byte[] video = "not really a video, but bytes to carry".getBytes(StandardCharsets.UTF_8);

    // A photo from the gallery
    File galleryPhoto = new File(app.getCacheDir(), "gallery.png");
    Files.write(galleryPhoto.toPath(), png);
    // Dialog items 0, 1 and 3 are used here as camera, gallery photo and gallery video; their
    // order comes from the app's dialog, so reordering its items breaks these indexes.
    answer(upload, 1, new Intent().setData(Uri.fromFile(galleryPhoto)));
    // A photo from the camera, written where the app asked
    ShadowActivity.IntentForResult camera = chooseSource(upload, 0);
    // The camera result carries no data: the app must read the photo from the file it named in
    // EXTRA_OUTPUT, so the PNG is written there before RESULT_OK is delivered with a null intent.
    Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png);
    shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
    // A video from the gallery
    File clip = new File(app.getCacheDir(), "clip.mp4");
    Files.write(clip.toPath(), video);
    answer(upload, 3, new Intent().setData(Uri.fromFile(clip)));
    // One item per result, in arrival order: gallery photo at 0, camera photo at 1, clip at 2.
    assertEquals(3, items.getChildCount());

    // The camera photo is removed again; the others get captions.
    items.getChildAt(1).findViewById(R.id.remove).performClick();
    assertEquals(2, items.getChildCount());
    ((EditText) items.getChildAt(0).findViewById(R.id.caption)).setText("Red square");
    ((EditText) items.getChildAt(1).findViewById(R.id.caption)).setText("Short clip");

    upload.findViewById(R.id.uploadBtn).performClick();
    await("uploaded", upload::isFinishing);
    String photos = fql("SELECT caption, src FROM photo WHERE owner = me() AND aid = '1000_uploads'");
    // Splitting on "caption" gives two pieces when the word occurs once, so exactly one photo row
    // came back and the removed camera photo was not uploaded.
    assertTrue(photos, photos.contains("Red square") && photos.split("caption").length == 2);
    // The regex keeps only the src value of the JSON text, which assumes a single row.
    assertArrayEquals(png, download(photos.replaceAll(".*\"src\":\"([^\"]*)\".*", "$1")));
    String videos = fql("SELECT title, url FROM link WHERE owner = me() AND title = 'Short clip'");
    // The clip is found as a link whose title is the caption typed for it.
    assertArrayEquals(video, download(videos.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1")));
  }

  /** Picks a source in the add dialog of the upload screen and returns the intent the app started for it. */
  private static ShadowActivity.IntentForResult chooseSource(UploadMediaActivity upload, int which) {
    upload.findViewById(R.id.addBtn).performClick();
    // getNextStartedActivityForResult hands back the oldest started intent not yet taken, so each
    // dialog click must start exactly one activity for this pairing to hold.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    return shadowOf(upload).getNextStartedActivityForResult();
  }

  private static void answer(UploadMediaActivity upload, int which, Intent data) {
    shadowOf(upload).receiveResult(chooseSource(upload, which).intent, Activity.RESULT_OK, data);
  }
}
