/*
 * Opens the photo viewer on three image URLs from the test server, starting at index 1 (green). It
 * checks that next and previous wrap around the list, that sharing sends the shown photo's URL
 * through a chooser, and that saving writes the image into the public Pictures folder and shows a
 * toast.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ViewPhotoTest extends PeopleScreensTest {

  @Test
  public void viewPhotoBrowsesSharesAndDownloadsByUrl() throws Exception {
    String base = "http://127.0.0.1:" + server.httpPort() + "/img/";
    ViewPhotoActivity view = open(ViewPhotoActivity.class,
        ViewPhotoActivity.createIntent(app, 1, base + "red.png", base + "green.png", base + "blue.png"));
    WebView web = (WebView) view.findViewById(R.id.photoViewer);
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(base + "green.png"));
    Menu menu = optionsMenu(view);

    view.findViewById(R.id.nextPhoto).performClick();
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(base + "blue.png"));
    view.findViewById(R.id.nextPhoto).performClick();
    // Next from the last photo wraps back to the first.
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(base + "red.png"));
    view.findViewById(R.id.prevPhoto).performClick();
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(base + "blue.png"));

    // Item 2 shares and item 3 saves whatever photo is shown, blue after the steps above.
    menu.performIdentifierAction(2, 0);
    Intent chooser = nextStarted(view);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(base + "blue.png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs(); // a device has this folder
    menu.performIdentifierAction(3, 0);
    waitFor("the saved toast", () -> "Photo saved.".equals(ShadowToast.getTextOfLatestToast()));
    // The saved file keeps the name from the end of the URL.
    assertTrue(new File(pictures, "blue.png").length() > 0);
  }
}
