package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import com.dormeto.atrium.ui.StreamFragment;

import unnamed.JsonObject;
import unnamed.User;

/** The host's part for the session tests: starting what the app starts, reading the screen, a stored session. */
public abstract class SessionHost extends StandInTest {
  /** A friend's post in the data set (stubs/data/seed.sql), second in the news feed. */
  protected static final String ANNA_POST = "Finished my first half marathon! 2:05, legs are jelly.";
  protected ActivityController<? extends Activity> current;

  /** Starts the activity the current one started, as the system would, and returns it. */
  protected <T extends Activity> T follow(Class<T> expected) throws Exception {
    final Activity from = current.get();
    waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), next.getComponent().getClassName());
    ActivityController<? extends Activity> previous = current;
    previous.pause();
    current = Robolectric.buildActivity(expected, next).setup();
    previous.stop();
    if (previous.get().isFinishing()) {
      previous.destroy();
    }
    return expected.cast(current.get());
  }

  protected Launcher startLauncher(Intent intent) {
    current = Robolectric.buildActivity(Launcher.class, intent).setup();
    return (Launcher) current.get();
  }

  /** The text of every shown TextView under the view. */
  static List<String> shownTexts(View v) {
    List<String> texts = new ArrayList<>();
    if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
      texts.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        texts.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
      }
    }
    return texts;
  }

  protected List<String> newsShown(MainActivity main) {
    StreamFragment stream = MainActivity.getStreamFragment(main);
    return stream == null || stream.getView() == null ? Collections.<String>emptyList() : shownTexts(stream.getListView());
  }

  private String fql(String query, String token) throws Exception {
    URL url = new URL("http://127.0.0.1:" + server.httpPort() + "/method/fql.query?format=json&query="
        + URLEncoder.encode(query, "UTF-8") + "&access_token=" + URLEncoder.encode(token, "UTF-8"));
    try (InputStream in = url.openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** What a previous run leaves: the token and user id, the time of its sync, and the user in the app's cache. */
  protected void storeSession(String token) throws Exception {
    String row = fql("SELECT uid, first_name, last_name, pic_big FROM user WHERE uid = 1000", server.accessToken());
    app.getDatabaseHelper().saveFriends(Collections.singletonList(
        User.fromJson(new JsonObject(row.substring(row.indexOf('{'), row.lastIndexOf('}') + 1)))));
    app.getSessionStore().setOauthToken(token);
    app.getSessionStore().setUserId(1000L);
    app.getSessionStore().setLastSyncTime(System.currentTimeMillis() - 60000);
  }

  /** The start the app scheduled before ending its process, as the system would run it. */
  protected void runScheduledStart() {
    Intent start = scheduledStart();
    assertEquals(Launcher.class.getName(), start.getComponent().getClassName());
    startLauncher(start);
  }

  protected Intent scheduledStart() {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    return alarms.peekNextScheduledAlarm() == null ? null
        : shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
  }

  protected MainActivity restoredMain() throws Exception {
    startLauncher(new Intent());
    final MainActivity main = follow(MainActivity.class);
    waitFor("news and chat", () -> app.isChatConnected() && newsShown(main).contains(ANNA_POST));
    return main;
  }
}
