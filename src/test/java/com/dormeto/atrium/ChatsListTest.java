/*
 * Checks the chats tab of a signed-in main screen. Two threads are listed newest first, and each
 * row shows its name, snippet, time and presence or unread marks. The test also checks the tab's
 * unread counter and the local cache of threads, and that tapping a row starts the chat screen
 * with that thread's chat and user ids.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChatsListTest extends ChatStandInTest {

  @Test
  public void chatsTabListsThreadsNewestFirstWithUnreadBadgeAndOpensChat() throws Exception {
    MainActivity main = signedIn();
    ListView list = chatsTab(main, 2);

    // Compound drawables come as left, top, right, bottom, so index 2 is the mark right of the
    // name and index 0 the mark left of the snippet.
    View anna = list.getChildAt(0);
    assertEquals("Anna Berger", text(anna, R.id.recipientName));
    assertNotNull(((TextView) anna.findViewById(R.id.recipientName)).getCompoundDrawables()[2]); // online after the login
    assertEquals("Perfect, see you then!", text(anna, R.id.recipientSnippet));
    assertTrue(text(anna, R.id.updateTime).length() > 0);
    assertNotNull(((TextView) anna.findViewById(R.id.recipientSnippet)).getCompoundDrawables()[0]); // unread
    View jonas = list.getChildAt(1);
    assertEquals("Jonas Keller", text(jonas, R.id.recipientName));
    assertEquals("Got them, thanks!", text(jonas, R.id.senderSnippet));
    // The second row shows its text in the sender snippet, with the recipient snippet removed from
    // layout.
    assertEquals(View.GONE, jonas.findViewById(R.id.recipientSnippet).getVisibility());

    TextView counter = MainActivity.getChatsTab(main).badgeView;
    assertEquals(View.VISIBLE, counter.getVisibility());
    assertEquals("1", counter.getText().toString());
    // The cache fills in the background, so it is polled instead of read once.
    waitFor("threads in the cache", () -> app.getDatabaseHelper().getChats().size() == 2);

    shadowOf(list).performItemClick(0);
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(7001L, next.getLongExtra("chatId", 0));
    assertEquals(1001L, next.getLongExtra("userId", 0));
  }
}
