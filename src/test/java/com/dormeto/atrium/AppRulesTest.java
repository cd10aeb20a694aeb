/*
 * Robolectric tests drive the app from StandInTest through four areas: the sidebar sound item, the
 * notifications FBNotificationService posts, the reaction to connectivity broadcasts, and when
 * AppPreferences asks the user to tell friends. The private helpers at the end do the shared work.
 * network swaps the active network and delivers the broadcast. show starts one service command and
 * finds the notification it added. launchIntent and label read back what a notification opens and
 * what a menu item says.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dormeto.atrium.service.FBNotificationService;
import com.dormeto.atrium.service.FBService;
import com.dormeto.atrium.ui.SidebarMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppPreferences;
import unnamed.NotificationType;
import unnamed.User;
import unnamed.UserCache;

/** The rules the background, notification, sidebar and prompt jobs rest on. */
public class AppRulesTest extends StandInTest {
  /**
   * One day in milliseconds: 24 * 3600 = 86,400, and multiplying by 1000L gives a long 86,400,000.
   */
  private static final long DAY = 24 * 3600 * 1000L;

  @Test
  public void theSoundItemSilencesAndThenRestoresTheModeBefore() {
    AppPreferences prefs = app.getSessionStore();
    SidebarMenu menu = new SidebarMenu(Robolectric.buildActivity(Activity.class).setup().get());
    View item = menu.findViewById(R.id.sidebar_menu_sound);

    // Silent from the settings with nothing saved: leaving silence turns both on.
    prefs.setSound(false);
    prefs.setVibration(false);
    menu.updateSoundItem();
    assertEquals("Silent", label(item));
    item.performClick();
    assertEquals("Sound and vibration on", label(item));

    // Sound is still on from the click above, so turning vibration off leaves "Sound on". A click
    // silences it, and the next click brings back exactly that mode, which prefs confirms.
    prefs.setVibration(false);
    menu.updateSoundItem();
    assertEquals("Sound on", label(item));
    item.performClick();
    assertEquals("Silent", label(item));
    item.performClick();
    assertEquals("Sound on", label(item));
    assertTrue(prefs.isSound() && !prefs.isVibration());

    // The vibration-only mode survives the same silence-and-restore round trip; two clicks end
    // where they began.
    prefs.setSound(false);
    prefs.setVibration(true);
    menu.updateSoundItem();
    assertEquals("Vibration on", label(item));
    item.performClick();
    item.performClick();
    assertEquals("Vibration on", label(item));
  }

  @Test
  public void eachNotificationKindOpensItsScreenAndFollowsTheSettings() {
    ServiceController<FBNotificationService> service = Robolectric.buildService(FBNotificationService.class).create();
    AppPreferences prefs = app.getSessionStore();
    // The stored ringtone URI is the one expected as the stream notification's sound below.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtone", "content://media/internal/audio/media/7").commit();
    User jonas = new User();
    jonas.uid = 1002;
    jonas.firstName = "Jonas";
    jonas.refreshDerivedFields();
    // Caching user 1002 makes him a known sender. 1009 is left uncached, so his message posts
    // nothing.
    UserCache.putCached(jonas);

    Notification post = show(service, notice(NotificationType.DISPLAY_STREAM_NOTIFICATION, "8001", "1000_2010"));
    assertEquals("1000_2010", launchIntent(post).getStringExtra("extra_post_id"));
    assertEquals(Uri.parse("content://media/internal/audio/media/7"), post.sound);
    // With sound and vibration on by default, the pattern is 100 ms then 500 ms.
    assertArrayEquals(new long[] {100, 500}, post.vibrate);
    Notification user = show(service, notice(NotificationType.DISPLAY_USER_NOTIFICATION, "8003", "1005"));
    assertEquals("1005", launchIntent(user).getStringExtra("extra_user_id"));
    Notification chat = show(service, FBNotificationService.newIntent(app, NotificationType.DISPLAY_NEW_MSG_NOTIFICATION)
        .putExtra("extra_user_id", 1002L).putExtra("extra_message_text", "Hi"));
    assertEquals("1002", launchIntent(chat).getStringExtra("extra_chat_id"));
    // A chat notification goes through Launcher. The long user id arrives as the string extra
    // "extra_chat_id".
    assertEquals(Launcher.class.getName(), launchIntent(chat).getComponent().getClassName());

    // A message from someone not yet known shows nothing; opening the chat takes its notification away.
    assertNull(show(service, FBNotificationService.newIntent(app, NotificationType.DISPLAY_NEW_MSG_NOTIFICATION)
        .putExtra("extra_user_id", 1009L).putExtra("extra_message_text", "Hi")));
    service.withIntent(FBNotificationService.newIntent(app, NotificationType.HIDE_CHAT_NOTIFICATION)
        .putExtra("extra_user_id", 1002L)).startCommand(0, 1);
    // The chat notification is looked up under id 1002, the sender's user id, so hiding it by user
    // id removes it.
    assertNull(shadowOf(notifications()).getNotification(1002));

    prefs.setSound(false);
    prefs.setVibration(false);
    Notification quiet = show(service, notice(NotificationType.DISPLAY_STREAM_NOTIFICATION, "8004", "1001_2001"));
    assertNull(quiet.sound);
    assertNull(quiet.vibrate);
    // With notifications turned off, nothing is posted even though a new notification id is used.
    prefs.setNotifications(false);
    assertNull(show(service, notice(NotificationType.DISPLAY_STREAM_NOTIFICATION, "8005", "1002_2002")));
  }

  @Test
  public void networkChangesSetTheFlagsAndWithoutAUserOnlyHideTheOngoingNotification() {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    network(cm, ConnectivityManager.TYPE_WIFI);
    assertTrue(app.isConnected() && app.isWifiConnected());
    network(cm, ConnectivityManager.TYPE_MOBILE);
    assertTrue(app.isConnected() && !app.isWifiConnected());
    // While some network is active, no service is started.
    assertNull(shadowOf(app).getNextStartedService());

    // A negative type makes network() clear the active network. Only then is FBService started to
    // hide the ongoing notification.
    network(cm, -1);
    assertFalse(app.isConnected());
    Intent hide = shadowOf(app).getNextStartedService();
    assertEquals(FBService.class.getName(), hide.getComponent().getClassName());
    assertEquals(NotificationType.HIDE_FOREGROUND_NOTIFICATION, hide.getSerializableExtra("extra_action"));
    assertFalse(app.isLoginRunning());
  }

  @Test
  public void tellFriendsWaitsForWifiAndDaysAndStopsOnceDone() {
    AppPreferences prefs = app.getSessionStore();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    long now = System.currentTimeMillis();
    // Thirty days since the first run passes the age check. After that, only the connection type
    // decides the two assertions that follow.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("firstRunTs", now - 30 * DAY).commit();
    network(cm, ConnectivityManager.TYPE_MOBILE);
    assertFalse(prefs.shouldRequestSharing(app));
    network(cm, ConnectivityManager.TYPE_WIFI);
    assertTrue(prefs.shouldRequestSharing(app));
    // Rating is due too, but is asked only over a chat connection.
    assertFalse(prefs.shouldRequestRating(app));

    prefs.requestSharing();
    assertFalse(prefs.shouldRequestSharing(app));
    // After a request, 21 days is not yet enough to ask again and 23 days is, so the wait lies
    // between the two.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("sharingRequested", now - 21 * DAY).commit();
    assertFalse(prefs.shouldRequestSharing(app));
    PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("sharingRequested", now - 23 * DAY).commit();
    assertTrue(prefs.shouldRequestSharing(app));
    // Once sharing is submitted, no later state in this test asks again.
    prefs.submitSharing();
    assertFalse(prefs.shouldRequestSharing(app));

    // With both sharing keys removed and the first run only two days back, wifi alone does not
    // trigger the prompt.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("firstRunTs", now - 2 * DAY).commit();
    PreferenceManager.getDefaultSharedPreferences(app).edit().remove("sharingSubmitted").remove("sharingRequested").commit();
    assertFalse(prefs.shouldRequestSharing(app));
  }

  private void network(ConnectivityManager cm, int type) {
    // A null NetworkInfo means no connection. Otherwise the network is reported as CONNECTED and
    // available for the given type.
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Idling the main looper lets the app's receiver handle the broadcast before the caller
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Intent notice(NotificationType type, String id, String objectId) {
    return FBNotificationService.newIntent(app, type).putExtra("extra_message_text", "Text " + id)
        .putExtra("extra_object_id", objectId).putExtra("extra_notification_id", id);
  }

  /** Starts the command and returns the notification it posted, or null. */
  private Notification show(ServiceController<FBNotificationService> service, Intent command) {
    // Taking a snapshot first means notifications from earlier commands in the same test are not
    // mistaken for this command's result.
    java.util.List<Notification> before = shadowOf(notifications()).getAllNotifications();
    service.withIntent(command).startCommand(0, 1);
    for (Notification n : shadowOf(notifications()).getAllNotifications()) {
      if (!before.contains(n)) {
        return n;
      }
    }
    return null;
  }

  private NotificationManager notifications() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private static Intent launchIntent(Notification n) {
    // Robolectric keeps the Intent each PendingIntent was built from, so the target screen and
    // extras can be checked without firing it.
    return shadowOf(n.contentIntent).getSavedIntent();
  }

  private static String label(View item) {
    // The label sits in a child view with id text inside the sidebar item.
    return ((TextView) item.findViewById(R.id.text)).getText().toString();
  }
}
