/*
 * Checks that a friend's typing notice in an open chat thread appears without adding a history row
 * and clears by itself after more than four seconds.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class ChatTypingTest extends ChatStandInTest {

  @Test
  public void typingNoticeShowsAndClearsAfterIdleTime() throws Exception {
    ChatActivity chat = openThread(signedIn(), 7001, 1001, 3);
    TextView typing = ChatActivity.getChatFragment(chat).typingStatusView;

    friendSays(1001, null);
    waitFor("typing notice", () -> typing.getText().toString().equals("Anna is typing…"));
    long shown = System.currentTimeMillis();
    // Still three rows, so the notice must not count as a message.
    assertEquals(3, history(chat).getAdapter().getCount());
    waitFor("typing cleared", () -> typing.getText().length() == 0);
    assertTrue(System.currentTimeMillis() - shown > 4000);
  }
}
