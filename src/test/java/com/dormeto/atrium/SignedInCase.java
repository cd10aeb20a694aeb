package com.dormeto.atrium;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Helpers for tests that start from a signed-in app: the sign-in as the user does it, HTTP to the stand-in, the host's part for services. */
abstract class SignedInCase extends StandInTest {
  protected ActivityController<MainActivity> mainController;
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  /** Launcher, the welcome screen's login button (and on a first run its permissions notice), then the main screen the welcome screen starts. */
  protected MainActivity signIn() throws Exception {
    mainController = Robolectric.buildActivity(MainActivity.class, loginFromWelcome()).setup();
    // The main screen starts its own login round; wait until it has settled with the chat connected.
    waitForSettledLogin();
    return mainController.get();
  }

  /**
   * Settings from the sidebar; the interval list hands a chosen value to its change listener, then stores it. Its
   * entries start at a minute; the code takes 9 s.
   */
  protected SettingsActivity setSyncInterval(MainActivity main, String millis) {
    main.findViewById(R.id.sidebar_menu_settings).performClick();
    SettingsActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    ListPreference interval = (ListPreference) settings.findPreference("pref_data_sync_interval");
    if (interval.getOnPreferenceChangeListener().onPreferenceChange(interval, millis)) {
      interval.setValue(millis);
    }
    return settings;
  }

  /** Stops this test's app timer, so its tasks can't reach the next test's server. */
  @After
  public void stopTimer() throws Exception {
    Field timer = FBApplication.class.getDeclaredField("serviceTimer");
    timer.setAccessible(true);
    if (timer.get(app) != null) {
      ((Timer) timer.get(app)).cancel();
    }
  }

  /** The host's part: services the app started are created once and given each start command. */
  protected void runStartedServices() {
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      String name = intent.getComponent().getClassName();
      ServiceController<? extends Service> controller = services.get(name);
      if (controller == null) {
        Class<? extends Service> cls =
            name.equals(com.dormeto.atrium.service.FBService.class.getName())
                ? com.dormeto.atrium.service.FBService.class
                : com.dormeto.atrium.service.FBNotificationService.class;
        controller = Robolectric.buildService(cls, intent).create();
        services.put(name, controller);
      }
      controller.withIntent(intent).startCommand(0, 1);
    }
  }

  @SuppressWarnings("unchecked")
  protected <T extends Service> T service(Class<T> cls) {
    return (T) services.get(cls.getName()).get();
  }

  protected NotificationManager notificationManager() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  protected String http(String method, String pathAndQuery, String form) throws Exception {
    HttpURLConnection c =
        (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + pathAndQuery).openConnection();
    c.setRequestMethod(method);
    if (form != null) {
      c.setDoOutput(true);
      c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
    }
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** An FQL query as the signed-in user. */
  protected String fql(String query) throws Exception {
    return http("GET", "/method/fql.query?format=json&access_token=" + enc(server.accessToken()) + "&query=" + enc(query), null);
  }

  protected static String enc(String s) throws Exception {
    return URLEncoder.encode(s, "UTF-8");
  }

  /** All texts the list's rows show, row by row. */
  protected static List<String> rowTexts(ListView list) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
      StringBuilder sb = new StringBuilder();
      collectTexts(list.getAdapter().getView(i, null, list), sb);
      texts.add(sb.toString());
    }
    return texts;
  }

  protected static void collectTexts(View v, StringBuilder sb) {
    if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
      sb.append(((TextView) v).getText()).append(" | ");
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collectTexts(((ViewGroup) v).getChildAt(i), sb);
      }
    }
  }
}
