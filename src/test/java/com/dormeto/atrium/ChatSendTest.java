/*
 * Sends text in an open thread and checks the server and the screen. A blank message must not be
 * sent. The typed one must be stored under the user's id, shown as an outgoing row, and cleared
 * from the input.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;

public class ChatSendTest extends ChatStandInTest {

  @Test
  public void sentTextGoesToFriendShowsOutgoingAndClearsInput() throws Exception {
    ChatActivity chat = openThread(signedIn(), 7001, 1001, 3);

    // Input of only spaces is sent first; the count check below shows it never reached the server.
    send(chat, "   ");
    send(chat, "See you at six");
    waitFor("message at the server",
        () -> fql("SELECT body FROM message WHERE thread_id = 7001 AND author_id = 1000").contains("See you at six"));
    // The thread held 3 messages, so 4 means only "See you at six" was added.
    assertEquals("[{\"message_count\":4}]", fql("SELECT message_count FROM thread WHERE thread_id = 7001"));
    waitFor("outgoing row", () -> history(chat).getAdapter().getCount() == 4);
    assertEquals("> See you at six", row(chat, 3));
    assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
  }
}
