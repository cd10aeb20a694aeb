package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Helpers for the news job tests: sign-in as a first start does, waiting with the looper clock running, and the stand-in's HTTP API. */
public abstract class NewsTestBase extends StandInTest {

  /** Builds the activity the given one started last, as the system would. */
  protected static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  protected byte[] download(String url) throws Exception {
    try (InputStream in = new URL(url).openStream()) {
      return in.readAllBytes();
    }
  }

  /** Signs in through the launcher and the welcome screen, as a first start does, and opens the main screen. */
  protected MainActivity signIn() throws Exception {
    return Robolectric.buildActivity(MainActivity.class, loginFromWelcome()).setup().get();
  }

  /** Like waitFor, but lets the main looper's clock run too, so layout passes and delayed posts happen as on a device. */
  protected void await(String what, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.call()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
  }

  protected void idleLayout(View view) throws Exception {
    await("layout", () -> !view.isLayoutRequested());
  }

  protected static View row(ListView list, int position) {
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  /** Scrolls the post's row into view. */
  protected View shown(ListView list, String postId) throws Exception {
    int position = indexOf(list, postId);
    list.setSelection(position);
    idleLayout(list);
    return row(list, position);
  }

  protected static int indexOf(ListView list, String postId) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((unnamed.StreamPost) list.getAdapter().getItem(i)).postId.equals(postId)) {
        return i;
      }
    }
    throw new AssertionError("no post " + postId);
  }

  protected static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** Waits until the clock enters a new second: the server keeps posts' times in whole seconds. */
  protected static void nextSecond() throws InterruptedException {
    long second = System.currentTimeMillis() / 1000;
    while (System.currentTimeMillis() / 1000 == second) {
      Thread.sleep(10);
    }
  }

  /** A Graph post to the stand-in as the signed-in user. */
  protected String graphPost(String path, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(base() + "/" + path).openConnection();
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write((form + "&access_token=" + server.accessToken()).getBytes(StandardCharsets.UTF_8));
    }
    return read(c);
  }

  /** An FQL query to the stand-in as the signed-in user. */
  protected String fql(String query) throws Exception {
    return read((HttpURLConnection) new URL(base() + "/method/fql.query?format=json&access_token=" + server.accessToken()
        + "&query=" + URLEncoder.encode(query, "UTF-8")).openConnection());
  }

  protected String base() {
    return "http://127.0.0.1:" + server.httpPort();
  }

  protected static String read(HttpURLConnection c) throws Exception {
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toString("UTF-8");
    }
  }
}
