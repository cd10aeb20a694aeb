package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormeto.atrium.ui.ChatsListFragment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChatMessage;

/** Helpers for the chat tests: the app signed in from its stored session, chatting through the stand-in. */
public abstract class ChatStandInTest extends StandInTest {
  protected ActivityController<MainActivity> mainController;

  /** Starts the app and signs in on the welcome screen; the app syncs, opens MainActivity and connects to chat. */
  protected MainActivity signedIn() throws Exception {
    mainController = Robolectric.buildActivity(MainActivity.class, loginFromWelcome()).setup();
    waitForSettledLogin();
    waitFor("threads", () -> app.getChatStore().getChatCount() == 2);
    return mainController.get();
  }

  /** Shows the chats tab once its list holds the given number of threads. */
  protected ListView chatsTab(MainActivity main, int threads) throws Exception {
    ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
    waitFor("chats list", () -> MainActivity.getChatsFragment(main) != null
        && MainActivity.getChatsFragment(main).getListAdapter() != null
        && MainActivity.getChatsFragment(main).getListAdapter().getCount() == threads);
    ChatsListFragment chats = MainActivity.getChatsFragment(main);
    shadowOf(chats.getListView()).populateItems();
    return chats.getListView();
  }

  /** Opens the conversation MainActivity started, with MainActivity paused underneath. */
  protected ActivityController<ChatActivity> open(Intent intent) {
    assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
    mainController.pause().stop();
    return Robolectric.buildActivity(ChatActivity.class, intent).setup();
  }

  /** Opens a thread as a tap in the chats list does and waits for its history. */
  protected ChatActivity openThread(MainActivity main, long threadId, long uid, int historySize) throws Exception {
    main.startActivity(ChatActivity.createIntent(main, threadId, uid));
    ChatActivity chat = open(shadowOf(main).getNextStartedActivity()).get();
    waitFor("history", () -> history(chat).getAdapter().getCount() == historySize);
    return chat;
  }

  protected static ListView history(ChatActivity chat) {
    return ChatActivity.getChatFragment(chat).listView;
  }

  /** A history row as the list draws it: the message text, marked "> " when outgoing. */
  protected static String row(ChatActivity chat, int position) {
    ListView list = history(chat);
    ChatMessage m = (ChatMessage) list.getAdapter().getItem(position);
    View v = list.getAdapter().getView(position, null, list);
    return (m.outgoing ? "> " : "") + ((TextView) v.findViewById(R.id.message)).getText();
  }

  protected static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Types the text into the chat input and taps send. */
  protected static void send(ChatActivity chat, String text) {
    EditText input = (EditText) chat.findViewById(R.id.chat_input);
    input.setText(text);
    input.setSelection(input.length());
    chat.findViewById(R.id.chat_send).performClick();
  }

  protected String get(String pathAndQuery) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + pathAndQuery).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Asks the stand-in server as the user, over HTTP. */
  protected String fql(String query) throws Exception {
    return get("/method/fql.query?format=json&access_token=" + server.accessToken() + "&query="
        + URLEncoder.encode(query, "UTF-8"));
  }

  /** The friend sends a chat message through the stand-in, or with a null body a typing notice. */
  protected void friendSays(long uid, String body) throws Exception {
    get("/standin/chat?from=" + uid + (body == null ? "" : "&body=" + URLEncoder.encode(body, "UTF-8")));
  }
}
