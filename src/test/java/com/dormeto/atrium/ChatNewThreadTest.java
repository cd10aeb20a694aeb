/*
 * Opens a chat with a friend who has no thread yet, sends a first message, and expects three
 * things: the thread to be looked up on the server, the thread to be registered in the chat store,
 * and the message to show as an outgoing row.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dormeto.atrium.ui.ChatFragment;

import org.junit.Test;

import unnamed.MessageThread;

public class ChatNewThreadTest extends ChatStandInTest {

  @Test
  public void firstMessageToFriendWithoutThreadGetsItsThread() throws Exception {
    MainActivity main = signedIn();
    // A null thread id with user 1004 opens a conversation that has no thread.
    main.startActivity(ChatActivity.createIntent(main, null, 1004L));
    ChatActivity chat = open(shadowOf(main).getNextStartedActivity()).get();
    MessageThread session = ChatFragment.getChatSession(ChatActivity.getChatFragment(chat));
    // threadId stays 0 until the thread is known.
    assertEquals(0L, session.threadId);

    send(chat, "Hello Tomas");
    waitFor("thread found", () -> session.threadId != 0);
    assertTrue(fql("SELECT thread_id FROM thread WHERE friend_id = 1004").contains("\"thread_id\":" + session.threadId));
    // The store must hold this same session object, not a copy.
    waitFor("thread in the chats", () -> app.getChatStore().getChatById(session.threadId) == session);
    waitFor("outgoing row", () -> history(chat).getAdapter().getCount() == 1);
    assertEquals("> Hello Tomas", row(chat, 0));
  }
}
