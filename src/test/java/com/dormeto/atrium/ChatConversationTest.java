/*
 * Opens a thread whose history is longer than the first page and checks three things: loading
 * older messages when the list is scrolled to the top, and the offline banner that follows the
 * friend's presence.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;

public class ChatConversationTest extends ChatStandInTest {

  @Test
  public void conversationShowsHistoryLoadsOlderAtTopAndShowsOfflineBanner() throws Exception {
    // Backdates 25 messages one minute apart, starting 200000 seconds ago; message i gets start +
    // i*60, so "old 1" is the oldest.
    long start = System.currentTimeMillis() / 1000 - 200000;
    for (int i = 1; i <= 25; i++) {
      get("/standin/chat?from=1002&body=old+" + i + "&time=" + (start + i * 60));
    }
    MainActivity main = signedIn();
    // The first page holds 20 rows: old 8 through old 25, plus the thread's two existing messages.
    ChatActivity chat = openThread(main, 7002, 1002, 20);
    assertEquals("old 8", row(chat, 0));
    assertEquals("Did you get the photos?", row(chat, 18));
    assertEquals("> Got them, thanks!", row(chat, 19));

    ListView list = history(chat);
    list.setSelection(0);
    shadowOf(list).populateItems();
    // Scrolling to row 0 and then going idle is what asks for older history.
    shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // 27 rows are the 25 old messages plus the two existing ones.
    waitFor("older history", () -> list.getAdapter().getCount() == 27);
    assertEquals("old 1", row(chat, 0));

    View banner = ChatActivity.getChatFragment(chat).offlineStatusContainer;
    assertEquals(View.GONE, banner.getVisibility());
    get("/standin/presence?uid=1002&available=false");
    waitFor("offline banner", () -> banner.getVisibility() == View.VISIBLE);
    assertTrue(text(banner, R.id.offline_status).startsWith("Jonas is offline."));
  }
}
