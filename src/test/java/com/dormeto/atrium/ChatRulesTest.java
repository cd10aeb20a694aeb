/*
 * Unit-level checks, with no UI, of the pieces chat builds on. They cover the SASL
 * X-FACEBOOK-PLATFORM exchange and login failure, JID and user-id mapping, how MessageThread
 * orders and merges messages, how ChatsModel orders threads and counts unread ones, and how
 * FbDatabaseHelper round-trips messages and threads. The private builders create users, messages
 * and threads from JSON or fields, so each test states its data inline.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dormeto.atrium.auth.FBConnectionConfiguration;
import com.dormeto.atrium.auth.SASLXFBPlatformMechanism;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;

import unnamed.AppTask;
import unnamed.ChatMessage;
import unnamed.ChatsModel;
import unnamed.EventType;
import unnamed.FbDatabaseHelper;
import unnamed.JsonObject;
import unnamed.LoginErrorType;
import unnamed.LoginException;
import unnamed.MessageThread;
import unnamed.ModelEvent;
import unnamed.TaskCallback;
import unnamed.ThreadListener;
import unnamed.User;
import unnamed.UserCache;
import unnamed.XmppLoginTask;

/** The rules the chat jobs rest on. */
public class ChatRulesTest extends StandInTest {

  /**
   * Goes through User.fromJson so the user is built by the same parsing as server data, with only
   * uid and first_name set.
   */
  private static User user(long uid, String firstName) {
    return User.fromJson(new JsonObject("{\"uid\":" + uid + ",\"first_name\":\"" + firstName + "\"}"));
  }

  /**
   * Fields are set directly; timeMs is in milliseconds, the unit getNewestTimestamp and the cache
   * report back.
   */
  private static ChatMessage message(String id, long thread, long sender, long timeMs, String body, boolean out) {
    ChatMessage m = new ChatMessage();
    m.messageId = id;
    m.threadId = thread;
    m.senderId = sender;
    m.createdTime = timeMs;
    m.body = body;
    m.outgoing = out;
    return m;
  }

  /**
   * Builds the thread from graph JSON as seen by user 1000. updated_time is in seconds and becomes
   * the last message's time in milliseconds, so 6000 gives 6000000. A snippet_author of 1000 makes
   * that message outgoing.
   */
  private static MessageThread thread(long threadId, long friend, long unread, long updatedS, String snippet, long author) {
    return MessageThread.fromGraphObject(new JsonObject("{\"thread_id\":" + threadId + ",\"subject\":\"\",\"message_count\":3,"
        + "\"unread\":" + unread + ",\"updated_time\":" + updatedS + ",\"snippet\":\"" + snippet + "\",\"snippet_author\":"
        + author + ",\"recipients\":[1000," + friend + "]}"), 1000);
  }

  @Test
  public void xFacebookPlatformAnswersTheChallengeAndAWrongTokenIsInvalid() throws Exception {
    // sendPacket is overridden to collect packets, so the exchange is checked without a network.
    List<Packet> sent = new ArrayList<>();
    XMPPConnection connection = new XMPPConnection(new FBConnectionConfiguration("127.0.0.1", 5222, "chat.facebook.com")) {
      @Override
      public void sendPacket(Packet packet) {
        sent.add(packet);
      }
    };
    SASLXFBPlatformMechanism mechanism = new SASLXFBPlatformMechanism(connection.getSASLAuthentication());
    // The token holds "/" and "+" so the check below can see that it is percent-encoded.
    mechanism.authenticate("APP_ID", "chat.facebook.com", "token/1+2");
    // The first packet opens the mechanism with an empty auth element.
    assertTrue(sent.get(0).toXML().matches("<auth mechanism=\"X-FACEBOOK-PLATFORM\" xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">\\s*</auth>"));

    mechanism.challengeReceived(Base64.getEncoder().encodeToString(
        "version=1&method=auth.xmpp_login&nonce=N%2F1".getBytes(StandardCharsets.UTF_8)));
    String xml = sent.get(1).toXML();
    // Strips the XML tags and Base64-decodes the response body.
    String answer = new String(Base64.getDecoder().decode(xml.replaceAll("<[^>]*>", "").trim()), StandardCharsets.UTF_8);
    // The answer echoes method and nonce as received, adds the token encoded as token%2F1%2B2 and
    // the api key, then a numeric call_id and v=1.0.
    assertTrue(answer, answer.matches("method=auth.xmpp_login&nonce=N%2F1&access_token=token%2F1%2B2&api_key=APP_ID"
        + "&call_id=\\d+&v=1.0"));

    // Against the stand-in: a token it does not know is refused as an invalid access token.
    app.setCurrentUser(user(1000, "Mara"));
    AtomicReference<Throwable> failure = new AtomicReference<>();
    // run() is called directly, so the task finishes on this thread before the assertions.
    new XmppLoginTask("not-a-token", new TaskCallback() {
      @Override
      public void onTaskSucceeded(AppTask task) {
      }

      @Override
      public void onTaskFailed(AppTask task, Throwable error) {
        failure.set(error);
      }
    }, app).run();
    // The failure must be a LoginException typed as an invalid access token.
    assertEquals(LoginErrorType.INVALID_ACCESS_TOKEN, ((LoginException) failure.get()).errorType);
    assertFalse(app.isChatConnected());
  }

  @Test
  public void jidsAndUserIdsMapBothWays() {
    // A user's JID is a minus sign, the uid and the chat domain.
    assertEquals("-1001@chat.facebook.com", user(1001, "Anna").jid);
    assertEquals(1001L, User.parseUserId("-1001@chat.facebook.com"));
    // parseUserId accepts a JID with its resource, and a bare number too.
    assertEquals(1001L, User.parseUserId("-1001@chat.facebook.com/Application"));
    assertEquals(1001L, User.parseUserId("1001"));

    Message xmpp = new Message("-1000@chat.facebook.com", Message.Type.chat);
    xmpp.setFrom("-1001@chat.facebook.com/standin");
    // The surrounding spaces test trimming on conversion.
    xmpp.setBody("  hi there ");
    ChatMessage m = ChatMessage.fromXmpp(xmpp, 7001);
    assertEquals(1001L, m.senderId);
    assertEquals(7001L, m.threadId);
    assertEquals("hi there", m.body);
    // Messages from XMPP start pending and incoming.
    assertTrue(m.pending);
    assertFalse(m.outgoing);
  }

  @Test
  public void threadKeepsTimeOrderMatchesPendingAndTreatsNoBodyAsTyping() {
    // The thread is built and given its id by hand, without a server.
    MessageThread t = new MessageThread(50);
    t.threadId = 7001;
    AtomicInteger typing = new AtomicInteger();
    t.addListener(new ThreadListener() {
      public void onFutureMessagesAdded() {
      }

      public void onMessagesAdded() {
      }

      public void onUserTyping() {
        typing.incrementAndGet();
      }
    });
    // The messages go in out of time order; the thread stores them sorted, so m1 at 1000 ms comes
    // first.
    assertTrue(t.addMessages(Arrays.asList(message("m2", 7001, 1001, 2000, "second", false),
        message("m1", 7001, 1000, 1000, "first", true)), true));
    assertEquals("first", t.getMessage(0).body);
    // Adding a message id that is already held returns false.
    assertFalse(t.addMessage(message("m2", 7001, 1001, 2000, "second", false), true));

    ChatMessage pending = ChatMessage.createOutgoing("hello", 7001, 1000);
    assertTrue(t.addMessage(pending, true));
    assertTrue(t.hasPendingMessages());
    // The pending outgoing message does not move the newest timestamp off 2000.
    assertEquals(2000, t.getNewestTimestamp());
    ChatMessage confirmed = ChatMessage.fromJson(new JsonObject("{\"message_id\":\"m3\",\"thread_id\":7001,\"author_id\":1000,"
        + "\"created_time\":3,\"body\":\"hello\"}"), 1000);
    // The confirmed copy replaces the pending message rather than adding to it, so the count is 3,
    // not 4.
    assertTrue(t.addMessage(confirmed, true));
    assertEquals(3, t.getMessageCount());
    assertFalse(t.hasPendingMessages());
    assertEquals("m3", t.getLastMessage().messageId);
    assertEquals(3000, t.getNewestTimestamp());
    assertEquals(1000, t.getOldestTimestamp());

    ChatMessage notice = message("typing", 7001, 1001, 4000, null, false);
    // A message with a null body is a typing notice: it is not stored, and it calls onUserTyping
    // once.
    assertFalse(t.addMessage(notice, true));
    assertEquals(3, t.getMessageCount());
    assertEquals(1, typing.get());
  }

  @Test
  public void chatsAreOrderedNewestFirstAndUnreadOnesCounted() {
    // Both friends are put in the user cache before their threads are built.
    UserCache.putCached(user(1001, "Anna"));
    UserCache.putCached(user(1002, "Jonas"));
    ChatsModel chats = app.getChatStore();
    MessageThread anna = thread(7001, 1001, 1, 5000, "unread", 1001);
    MessageThread jonas = thread(7002, 1002, 0, 6000, "mine", 1000);
    assertEquals(1L, anna.unreadCount);
    // The signed-in user 1000 is left out of recipients, so index 0 is the friend.
    assertEquals(1001L, anna.recipients.get(0));
    assertTrue(jonas.getLastMessage().outgoing);
    assertEquals(6000000L, jonas.getLastMessage().createdTime);

    // enqueueUpdate takes effect before it returns, as the assertions right after it show.
    chats.enqueueUpdate(new ModelEvent(EventType.ADD_CHATS, Arrays.asList(anna, jonas)));
    // Jonas's thread, updated at 6000 s, comes before Anna's at 5000 s.
    assertSame(jonas, chats.getChat(0));
    // Only Anna's thread has unread messages, so one thread counts as open.
    assertEquals(1, chats.getOpenChatCount());
    assertTrue(chats.isChatOpen(7001));

    Message xmpp = new Message("-1000@chat.facebook.com", Message.Type.chat);
    xmpp.setFrom("-1002@chat.facebook.com");
    xmpp.setBody("news");
    // An incoming message to Jonas's thread makes it the second thread counted.
    chats.enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGE, ChatMessage.fromXmpp(xmpp, 7002)));
    assertEquals(2, chats.getOpenChatCount());
    assertEquals("news", jonas.getLastMessage().body);

    // Making Anna's thread active takes it out of the count.
    chats.setActiveChat(7001L);
    assertEquals(1, chats.getOpenChatCount());
    xmpp.setFrom("-1001@chat.facebook.com");
    ChatMessage later = ChatMessage.fromXmpp(xmpp, 7001);
    // One millisecond later than Jonas's last message makes the newest-first order strict.
    later.createdTime = jonas.getLastMessage().createdTime + 1; // not the same millisecond as Jonas's
    chats.enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGE, later));
    // A message arriving in the active thread leaves it not counted.
    assertFalse(chats.isChatOpen(7001));
    assertSame(anna, chats.getChat(0));
  }

  @Test
  public void messagesAndThreadsRoundTripThroughTheCache() {
    FbDatabaseHelper db = app.getDatabaseHelper();
    db.saveMessages(Arrays.asList(message("7001_1", 7001, 1001, 1000, "Are you coming?", false),
        message("7001_2", 7001, 1000, 2000, "Yes :-)", true)));
    // Saving the same message id again does not add a row.
    db.saveMessages(Arrays.asList(message("7001_2", 7001, 1000, 2000, "Yes :-)", true)));
    // A bound of 0 returns the whole thread, newest first.
    List<ChatMessage> all = db.getMessages(7001, 0);
    assertEquals(2, all.size());
    ChatMessage newest = all.get(0);
    assertEquals("7001_2", newest.messageId);
    assertEquals(7001L, newest.threadId);
    assertEquals(1000L, newest.senderId);
    assertEquals(2000L, newest.createdTime);
    assertEquals("Yes :-)", newest.body);
    assertTrue(newest.outgoing);
    assertFalse(all.get(1).outgoing);
    // A bound of 2000 returns only messages before that time, so the message at exactly 2000 is
    // left out.
    List<ChatMessage> older = db.getMessages(7001, 2000);
    assertEquals(1, older.size());
    assertEquals("7001_1", older.get(0).messageId);

    MessageThread anna = thread(7001, 1001, 2, 5000, "Are you coming?", 1001);
    anna.readTime = 4000;
    db.saveChats(Arrays.asList(anna));
    List<MessageThread> chats = db.getChats();
    assertEquals(1, chats.size());
    MessageThread cached = chats.get(0);
    assertEquals(7001L, cached.threadId);
    assertEquals(1001L, cached.recipients.get(0));
    assertEquals(2L, cached.unreadCount);
    assertEquals(4000L, cached.readTime);
    assertEquals("Are you coming?", cached.getLastMessage().body);
    // The cached snippet message keeps the thread's updated time in milliseconds: 5000 s is
    // 5000000.
    assertEquals(5000000L, cached.getLastMessage().createdTime);
    assertFalse(cached.getLastMessage().outgoing);
  }
}
