package com.dormeto.atrium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;

/** Helpers shared by the friends, profile and photo screen tests. */
public abstract class PeopleScreensTest extends StandInTest {

  /** Launches the app, signs in on the welcome screen and opens the main screen it starts, once friends and chat are in. */
  protected MainActivity signedInMain() throws Exception {
    MainActivity main = open(MainActivity.class, loginFromWelcome());
    waitForSettledLogin();
    waitFor("friends and chat connection", () -> app.isChatConnected() && app.getFriendsListModel().getFriendCount() == 5
        && app.getFriendsListModel().getRequestsGroup().size() == 1 && app.getFriendsListModel().getOnlineGroup().size() == 3);
    return main;
  }

  protected <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().visible().get();
  }

  /** The options menu as the activity builds it; a tap goes to the item's listener, the activity, then its intent. */
  protected static Menu optionsMenu(final Activity a) {
    PopupMenu popup = new PopupMenu(a, a.getWindow().getDecorView());
    popup.setOnMenuItemClickListener(item -> a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
    a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, popup.getMenu());
    return popup.getMenu();
  }

  /** The text of each row's name (separators give "-"), as the list's adapter binds it. */
  protected static List<String> rowNames(ListView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
      names.add(name == null ? "-" : name.getText().toString());
    }
    return names;
  }

  protected static int rowOf(ListView list, String name) {
    return rowNames(list).indexOf(name);
  }

  protected static void clickRow(ListView list, int position) {
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
  }

  protected Intent nextStarted(Activity a) throws Exception {
    waitFor("an activity started from " + a.getClass().getSimpleName(),
        () -> shadowOf(a).peekNextStartedActivity() != null);
    return shadowOf(a).getNextStartedActivity();
  }

  protected String http(String pathAndQuery) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + pathAndQuery).openStream();
         Scanner s = new Scanner(in, "UTF-8")) {
      return s.useDelimiter("\\A").hasNext() ? s.next() : "";
    }
  }

  /** A finger put down at (x1, y1), moved to (x2, y2) and lifted; equal points make a tap. */
  protected static void drag(View v, float x1, float y1, float x2, float y2) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    for (int i = 1; i <= 10; i++) {
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
          x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
  }

  protected static void doubleTap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 100, MotionEvent.ACTION_UP, x, y, 0));
  }
}
