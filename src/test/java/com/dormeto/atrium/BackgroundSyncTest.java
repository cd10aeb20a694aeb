/*
 * Checks that background sync and connectivity changes reach the signed-in app's screens. Each
 * test first changes state on the test server over HTTP, then polls with waitFor until the app's
 * lists, notifications or connection catch up. Notifications are read through Robolectric shadows:
 * foreground() takes the FBService's last foreground notification, and find() scans every posted
 * notification for an exact text. tap() replays a notification's content intent through Launcher
 * and MainActivity to capture the screen that would open.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BackgroundSyncTest extends SignedInCase {

  @Test
  public void serverChangesReachTheListsOnTheTimerOnceSettingsShortenTheInterval() throws Exception {
    MainActivity main = signIn();
    // The post, friend request and chat are all created after sign-in, so they can only reach the
    // lists through a later sync.
    http("POST", "/me/feed", "access_token=" + enc(server.accessToken()) + "&message=" + enc("Fresh from the timer"));
    http("GET", "/standin/friend_request?from=1007&message=" + enc("We met at the lake"), null);
    // deliver=false keeps the message off the live chat connection, so the chats list can only
    // learn of it from the server.
    http("GET", "/standin/chat?deliver=false&from=1004&body=" + enc("Left you a note"), null);
    // The interval is set last, after every server change exists, so the timer's first run already
    // has all three to fetch.
    setSyncInterval(main, "9000");

    ListView news = MainActivity.getStreamFragment(main).getListView();
    ListView friends = MainActivity.getFriendsFragment(main).getListView();
    waitFor("the new post in the news list", () -> rowTexts(news).toString().contains("Fresh from the timer"));
    // The request sent from 1007 must show up under that user's name, Nils Hansen.
    waitFor("the new request in the friends list", () -> rowTexts(friends).toString().contains("Nils Hansen"));
    // The chats list is only read after its tab is selected and the main looper has run the
    // switch; before that its fragment may not exist yet.
    main.getSupportActionBar().setSelectedNavigationItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    ListView chats = MainActivity.getChatsFragment(main).getListView();
    waitFor("the new thread in the chats list", () -> rowTexts(chats).toString().contains("Left you a note"));
  }

  @Test
  public void thePollShowsUnreadNotificationsMarksThemReadAndEachTapOpensItsScreen() throws Exception {
    MainActivity main = signIn();
    setSyncInterval(main, "9000");
    // This message has no deliver=false, unlike the one in the first test.
    http("GET", "/standin/chat?from=1002&body=" + enc("Are you there?"), null);
    waitFor("the notifications", () -> {
      // Queued service commands are run on every poll, so the notification service keeps handling
      // what the sync started until all four notifications exist.
      runStartedServices();
      return find("Anna Berger commented on your status.") != null && find("Jonas Keller tagged you in a photo.") != null
          && find("Sofia Reyes accepted your friend request.") != null && find("Are you there?") != null;
    });
    waitFor("notifications read on the server",
        () -> fql("SELECT notification_id FROM notification WHERE recipient_id = me() AND is_unread = 1").equals("[]"));

    assertEquals("Online", text(foreground()));
    Intent post = tap(main, "Anna Berger commented on your status.");
    assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
    // Comment and photo notifications both open PostDetailsActivity; they differ only in the
    // postId they carry.
    assertEquals("1000_2010", post.getStringExtra("postId"));
    Intent photo = tap(main, "Jonas Keller tagged you in a photo.");
    assertEquals("1002_2002", photo.getStringExtra("postId"));
    Intent friend = tap(main, "Sofia Reyes accepted your friend request.");
    assertEquals(FriendProfileActivity.class.getName(), friend.getComponent().getClassName());
    // getLongExtra defaults to 0 here, so a missing friend_id fails the comparison with 1005.
    assertEquals(1005L, friend.getLongExtra("friend_id", 0));
    Intent chat = tap(main, "Are you there?");
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals(Long.valueOf(1002), chat.getSerializableExtra("userId"));
  }

  @Test
  public void losingTheNetworkGoesOfflineAndItsReturnReconnects() throws Exception {
    signIn();
    XMPPConnection before = app.getConnection();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The current network is kept so that the same object can be restored later.
    NetworkInfo network = cm.getActiveNetworkInfo();

    shadowOf(cm).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Idling the main looper lets the connectivity receiver handle the broadcast before
    // isConnected is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(app.isConnected());
    // The foreground notification only shows Offline once the started service commands have been
    // run.
    runStartedServices();
    assertEquals("Offline", text(foreground()));

    shadowOf(cm).setActiveNetworkInfo(network);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Requiring a different connection object proves a fresh reconnect, not the old connection
    // being reused.
    waitFor("a new chat connection", () -> app.isChatConnected() && app.getConnection() != before);
    runStartedServices();
    assertEquals("Online", text(foreground()));
  }

  private Notification foreground() {
    return shadowOf(service(com.dormeto.atrium.service.FBService.class)).getLastForegroundNotification();
  }

  /**
   * String.valueOf turns a missing text extra into the string "null" instead of throwing.
   */
  private static String text(Notification n) {
    return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
  }

  /**
   * Returns the first notification whose text matches exactly, or null; the waitFor checks treat
   * null as not there yet.
   */
  private Notification find(String textShown) {
    for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
      if (textShown.equals(text(n))) {
        return n;
      }
    }
    return null;
  }

  /** Taps the notification with this text: its intent goes to Launcher, which hands it to the main screen on top. */
  private Intent tap(MainActivity main, String textShown) throws Exception {
    Notification found = find(textShown);
    // Fails with the notification's text in the message, so a missing notification is named in the
    // test output.
    assertNotNull("notification " + textShown, found);
    Intent launch = shadowOf(found.contentIntent).getSavedIntent();
    // Launcher is fully set up with the notification's intent, as a real tap would start it.
    Launcher launcher = Robolectric.buildActivity(Launcher.class, launch).setup().get();
    // Whatever Launcher started is handed to the running MainActivity as a new intent; the screen
    // MainActivity starts next is returned.
    mainController.newIntent(shadowOf(launcher).getNextStartedActivity());
    return shadowOf(main).getNextStartedActivity();
  }
}
