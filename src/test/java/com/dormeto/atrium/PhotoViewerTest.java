/*
 * Tests photo viewing in two ways. Through the app's screens, it opens a friend's album, pages
 * with synthetic swipes, zooms by double tap, and shares and saves from the options menu.
 * Directly, it lays out TouchImageView and ZoomImageView by hand at fixed sizes, so each matrix
 * value can be checked against plain arithmetic. Gestures come from drag and doubleTap in the base
 * class and the two pinch helpers here, and values reads the image matrix. While a photo is zoomed
 * in, the viewer's pager is disabled, so swipes do not change the page.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;

import com.dormeto.atrium.ui.ImageViewPager;
import com.dormeto.atrium.ui.TouchImageView;
import com.dormeto.atrium.ui.ZoomImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ZoomStateListener;

public class PhotoViewerTest extends PeopleScreensTest {

  /** The page the pager shows now. */
  private static View shownPage(ViewPager pager) {
    // Pages sit side by side at left = index × width, so in a 400 px pager page 1 is the child at
    // left 400. Returns null if no child is at that offset, for example before layout.
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
        return pager.getChildAt(i);
      }
    }
    return null;
  }

  /**
   * Drags across the pager at mid-height, from 10 px inside one edge to 10 px inside the other.
   * Right to left moves to the next page.
   */
  private static void swipe(ViewPager pager, boolean toNext) {
    float w = pager.getWidth(), y = pager.getHeight() / 2f;
    if (toNext) {
      drag(pager, w - 10, y, 10, y);
    } else {
      drag(pager, 10, y, w - 10, y);
    }
    // Runs the pager's posted settle work so getCurrentItem reflects the swipe.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void viewerSwipesZoomsSharesAndSavesAlbumPhotos() throws Exception {
    MainActivity main = signedInMain();
    FriendProfileActivity jonas = open(FriendProfileActivity.class, FriendProfileActivity.newIntent(main, 1002));
    ((ViewPager) jonas.findViewById(R.id.pager)).setCurrentItem(2);
    GridView grid = (GridView) jonas.findViewById(R.id.grid);
    // Newest first: the bridge (purple), then the sunset (orange).
    waitFor("Jonas's photos", () -> grid.getAdapter().getCount() == 2);
    // Position 0 is the newest photo, the purple bridge.
    grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

    PhotoViewerActivity viewer = open(PhotoViewerActivity.class, nextStarted(jonas));
    ImageViewPager pager = (ImageViewPager) viewer.findViewById(R.id.view_pager);
    // Swipes and shownPage need laid-out pages, so this waits for a non-zero width as well as both
    // TouchImageViews.
    waitFor("both photos", () -> pager.getChildCount() == 2 && pager.getChildAt(0) instanceof TouchImageView
        && pager.getChildAt(1) instanceof TouchImageView && pager.getChildAt(0).getWidth() > 0);
    // Built once and reused; ids 2 and 3 are the share and save actions this test fires.
    Menu menu = optionsMenu(viewer);

    swipe(pager, true);
    assertEquals(1, pager.getCurrentItem());
    // On page 1, the orange sunset, share sends the photo's URL as text wrapped in a chooser.
    menu.performIdentifierAction(2, 0);
    Intent chooser = nextStarted(viewer);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("http://127.0.0.1:" + server.httpPort() + "/img/orange.png", send.getStringExtra(Intent.EXTRA_TEXT));

    // Zoomed in, the pager keeps its page; zoomed out again, it pages.
    View photo = shownPage(pager);
    doubleTap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
    assertFalse(pager.isEnabled());
    swipe(pager, false);
    assertEquals(1, pager.getCurrentItem());
    doubleTap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
    assertTrue(pager.isEnabled());
    swipe(pager, false);
    assertEquals(0, pager.getCurrentItem());

    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs(); // a device has this folder
    // Save runs on page 0, so the file checked below is purple.png.
    menu.performIdentifierAction(3, 0);
    // The save finishes asynchronously, so the toast is polled for before the file is checked.
    waitFor("the saved toast", () -> "Photo saved.".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(new File(pictures, "purple.png").length() > 0);
  }

  /**
   * Builds a two-finger event with pointer ids 0 and 1 at cx − half and cx + half on the same y,
   * so the finger span is 2 × half.
   */
  private static MotionEvent pinch(long down, long t, int action, float cx, float cy, float half) {
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = cx + (i == 0 ? -half : half);
      coords[i].y = cy;
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    // Arguments after the coordinates: metaState 0, buttonState 0, x and y precision 1, deviceId
    // 0, edgeFlags 0, source 0, flags 0.
    return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  /** Two fingers put down `from` px either side of the centre and spread or closed to `to`. */
  private static void pinch(View v, float from, float to) {
    long t = SystemClock.uptimeMillis();
    float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
    // The sequence is: finger 0 down alone, finger 1 added with pointer index 1 shifted into the
    // action, ten moves that interpolate the half-span, finger 1 lifted, then finger 0 lifted at
    // cx − to. Steps are 10 ms apart.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from, cy, 0));
    v.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
    for (int i = 1; i <= 10; i++) {
      v.dispatchTouchEvent(pinch(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 10));
    }
    v.dispatchTouchEvent(pinch(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, cx - to, cy, 0));
  }

  private static float[] values(Matrix m) {
    float[] v = new float[9];
    m.getValues(v);
    return v;
  }

  @Test
  public void zoomStaysWithinOneToThreeTimesAndKeepsTheImageInView() {
    // A one-element array so the anonymous listener can record the last zoom state.
    final boolean[] zoomedIn = new boolean[1];
    TouchImageView touch = new TouchImageView(RuntimeEnvironment.getApplication());
    touch.setZoomListener(new ZoomStateListener() {
      @Override public void onZoomedOut() { zoomedIn[0] = false; }
      @Override public void onZoomedIn() { zoomedIn[0] = true; }
    });
    // An 800×600 bitmap in a 400×800 view fits at min(400/800, 800/600) = 0.5, giving 400×300
    // centred at y = (800 − 300) / 2 = 250.
    touch.setImageBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
    touch.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
    touch.layout(0, 0, 400, 800);
    // Fitted: 400 x 300, centred vertically.
    assertEquals(0.5f, values(touch.matrix)[Matrix.MSCALE_X], 1e-4);
    assertEquals(250f, values(touch.matrix)[Matrix.MTRANS_Y], 1e-3);

    // The span grows from 180 to 1200, a factor of about 6.7, which is clamped to 3. currentScale
    // is relative to the fitted size, so the matrix scale is 0.5 × 3 = 1.5.
    pinch(touch, 90, 600);
    assertEquals(3f, touch.currentScale, 1e-4);
    assertEquals(1.5f, values(touch.matrix)[Matrix.MSCALE_X], 1e-4);
    assertTrue(zoomedIn[0]);
    float[] v = values(touch.matrix);
    // 1200 x 900 content covers the 400 x 800 view.
    assertTrue(v[Matrix.MTRANS_X] <= 0 && v[Matrix.MTRANS_X] >= 400 - 1200);
    assertTrue(v[Matrix.MTRANS_Y] <= 0 && v[Matrix.MTRANS_Y] >= 800 - 900);

    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // The span shrinks from 1200 to 180, a factor of 0.15, which is clamped to 1. That restores
    // the fitted matrix: x 0, y 250.
    pinch(touch, 600, 90);
    assertEquals(1f, touch.currentScale, 1e-4);
    assertEquals(0f, values(touch.matrix)[Matrix.MTRANS_X], 1e-3);
    assertEquals(250f, values(touch.matrix)[Matrix.MTRANS_Y], 1e-3);
    assertFalse(zoomedIn[0]);

    // Double tap near a corner: three times about the tap, pulled back where it left a gap.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // Zooming about x = 390 gives tx = 390 − 390 × 3 = −780, which is within [−800, 0] and is
    // kept. For y, 790 − (790 − 250) × 3 = −830 falls below 800 − 900 = −100, so it is pulled back
    // to −100.
    doubleTap(touch, 390, 790);
    assertEquals(3f, touch.currentScale, 1e-4);
    v = values(touch.matrix);
    assertEquals(390 - 390 * 3, v[Matrix.MTRANS_X], 1e-3);
    assertEquals(800 - 900, v[Matrix.MTRANS_Y], 1e-3);

    // The double-tap view animates to three times its own scale and pans back into view.
    ZoomImageView zoom = new ZoomImageView(RuntimeEnvironment.getApplication(), null);
    zoom.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    zoom.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
    zoom.layout(0, 0, 200, 200);
    doubleTap(zoom, 190, 190);
    // Ten seconds of looper time let the zoom animation run to its end.
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    assertEquals(3f, zoom.currentScale, 1e-3);
    v = values(zoom.matrix);
    assertEquals(3f, v[Matrix.MSCALE_X], 1e-3);
    assertEquals(200 - 300, v[Matrix.MTRANS_X], 1e-3);
    assertEquals(200 - 300, v[Matrix.MTRANS_Y], 1e-3);
    doubleTap(zoom, 190, 190);
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    assertEquals(1f, zoom.currentScale, 1e-3);
    v = values(zoom.matrix);
    // Zooming out recentres the image at (200 − 100) / 2 = 50, checked within 5 px.
    assertEquals(50f, v[Matrix.MTRANS_X], 5);
    assertEquals(50f, v[Matrix.MTRANS_Y], 5);
  }
}
