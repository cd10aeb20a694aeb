/*
 * Covers incoming chat in three situations. With a chat open, the message is added to it. With
 * only the chats tab showing, the sender's thread moves to the top and the unread badge goes up.
 * When a friend with no local thread types, the app fetches that thread. Then the notification
 * command queued for Jonas is run, its notification is checked, and tapping it through Launcher
 * must open Jonas's chat.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormeto.atrium.service.FBNotificationService;

import java.net.URLEncoder;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.NotificationType;

public class ChatReceiveTest extends ChatStandInTest {

  @Test
  public void friendsMessageShowsInOpenChatOrRaisesThreadAndNotifies() throws Exception {
    MainActivity main = signedIn();
    main.startActivity(ChatActivity.createIntent(main, 7001L, 1001L));
    ActivityController<ChatActivity> chatController = open(shadowOf(main).getNextStartedActivity());
    ChatActivity chat = chatController.get();
    // Thread 7001 opens with three history rows, so the incoming message becomes row 3.
    waitFor("history", () -> history(chat).getAdapter().getCount() == 3);
    friendSays(1001, "Bring candles too");
    waitFor("incoming row", () -> history(chat).getAdapter().getCount() == 4);
    assertEquals("Bring candles too", row(chat, 3));

    // The chat screen is closed and MainActivity resumed, so later messages arrive with no
    // conversation open.
    chatController.pause().stop().destroy();
    mainController.start().resume();
    ListView list = chatsTab(main, 2);
    // Drains service commands queued so far; the search for the notification command below then
    // only sees newer ones.
    while (shadowOf(app).getNextStartedService() != null) { // earlier service commands
    }
    friendSays(1002, "Are you still there?");
    waitFor("thread raised", () -> {
      shadowOf(list).populateItems();
      // Row 0 of the chats list must become Jonas's thread once his message lands.
      return text(list.getChildAt(0), R.id.recipientName).equals("Jonas Keller");
    });
    View jonas = list.getChildAt(0);
    assertEquals("Are you still there?", text(jonas, R.id.recipientSnippet));
    // The unread snippet carries a left-hand compound drawable.
    assertNotNull(((TextView) jonas.findViewById(R.id.recipientSnippet)).getCompoundDrawables()[0]);
    assertEquals("1", MainActivity.getChatsTab(main).badgeView.getText().toString());
    // No thread in the app yet: Tomas writes while the app's chat is away, then types; the app fetches his thread.
    get("/standin/chat?from=1004&deliver=false&body=" + URLEncoder.encode("At the pier already?", "UTF-8"));
    // A null body sends only a typing notice, which makes the app fetch Tomas's thread.
    friendSays(1004, null);
    waitFor("new thread", () -> list.getAdapter().getCount() == 3);
    shadowOf(list).populateItems();
    // His stored message keeps whole seconds, so its place among this second's messages varies.
    View tomas = IntStream.range(0, 3).mapToObj(list::getChildAt)
        .filter(row -> text(row, R.id.recipientName).equals("Tomas Novak")).findFirst().get();
    assertEquals("At the pier already?", text(tomas, R.id.recipientSnippet));
    // The badge counts unread threads: Jonas's and now Tomas's give 2.
    assertEquals("2", MainActivity.getChatsTab(main).badgeView.getText().toString());
    // No ClassCastException may have been logged while the thread was fetched and added.
    assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.throwable instanceof ClassCastException));

    Intent command;
    // Skips other queued commands until the new-message notification request; if none is queued,
    // the call on a null intent fails the test.
    do {
      command = shadowOf(app).getNextStartedService();
    } while (command.getSerializableExtra("extra_action") != NotificationType.DISPLAY_NEW_MSG_NOTIFICATION);
    assertEquals(1002L, command.getLongExtra("extra_user_id", 0));
    // A fresh FBNotificationService runs that one command, as the system would deliver it.
    Robolectric.buildService(FBNotificationService.class, command).create().startCommand(0, 1);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is posted under the sender's user id, 1002.
    Notification n = shadowOf(nm).getNotification(1002);
    assertEquals("Jonas Keller", shadowOf(n).getContentTitle().toString());
    assertEquals("Are you still there?", shadowOf(n).getContentText().toString());

    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    Launcher launcher = Robolectric.buildActivity(Launcher.class, tap).setup().get();
    // As in a real tap, Launcher hands the intent on to MainActivity, which starts the
    // conversation.
    mainController.newIntent(shadowOf(launcher).getNextStartedActivity());
    Intent open = shadowOf(main).getNextStartedActivity();
    ChatActivity jonasChat = open(open).get();
    waitFor("history", () -> history(jonasChat).getAdapter().getCount() == 3);
    assertEquals("Are you still there?", row(jonasChat, 2));
  }
}
