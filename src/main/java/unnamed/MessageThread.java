package unnamed;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageThread {
  private final List messages;
  private final Map messagesById;
  private final List pendingMessages;
  private ChatMessage lastMessage;

  private AtomicBoolean typing = new AtomicBoolean(false);
  private AtomicBoolean dirty = new AtomicBoolean(false);

  /**
   * Cached hash code
   */
  private int cachedHash = 0;

  public long threadId;
  public String subject;
  public List recipients;

  public long messageCount;
  public long unreadCount;
  public long readTime;

  private final List listeners = new ArrayList();

  /**
   * Preallocates storage for the given number of messages, capped at 200
   *
   * @param fetchSize Expected number of messages
   */
  public MessageThread(long fetchSize) {
    int memoryCount = (int) (fetchSize > 200L ? 200L : fetchSize);
    this.messages = new ArrayList(memoryCount);
    this.messagesById = new HashMap(memoryCount);
    this.pendingMessages = new ArrayList();
  }

  public User user;

  /**
   * Creates a new chat object based off of the given JsonObject
   *
   * @param json   JsonObject that represents a chat
   * @param myUserId Id of the current user, left out of the recipients
   * @return chat object
   */
  public static MessageThread fromGraphObject(JsonObject json, long myUserId) {
    long fetchSize = json.getLong("message_count");
    MessageThread chat = new MessageThread(fetchSize);
    chat.threadId = json.getLong("thread_id");
    chat.subject = json.getString("subject");
    GraphArray recipients = json.getArray("recipients");
    chat.recipients = new ArrayList();
    for (int i = 0; i < recipients.length(); i++) {
      long uid = recipients.getLong(i);
      if (uid != myUserId) chat.recipients.add(uid);
    }
    chat.unreadCount = json.getLong("unread");
    chat.messageCount = fetchSize;

    // Build the last message sent in this thread using the snippet
    chat.lastMessage = new ChatMessage();
    chat.lastMessage.createdTime = json.getLong("updated_time") * 1000;
    chat.lastMessage.senderId = json.getLong("snippet_author");
    chat.lastMessage.body = json.getString("snippet");
    chat.lastMessage.threadId = chat.threadId;
    chat.lastMessage.outgoing = chat.lastMessage.senderId == myUserId;

    return chat;
  }

  /**
   * Returns a new MessageThread object that is initialized from the current row of the given cursor
   *
   * @param cursor A cursor positioned on a chat row
   * @return chat object
   */
  public static MessageThread fromCursor(Cursor cursor) {
    long retrievedMessageCount = cursor.getLong(cursor.getColumnIndex("message_count"));
    long recipientUserId = cursor.getLong(cursor.getColumnIndex("recipient_id"));
    MessageThread chat = new MessageThread(retrievedMessageCount);
    chat.threadId = cursor.getLong(cursor.getColumnIndex("_id"));
    chat.subject = cursor.getString(cursor.getColumnIndex("subject"));
    chat.recipients = new ArrayList(1);
    chat.recipients.add(recipientUserId);
    chat.unreadCount = cursor.getLong(cursor.getColumnIndex("unread_count"));
    chat.readTime = cursor.getLong(cursor.getColumnIndex("read_time"));
    chat.messageCount = retrievedMessageCount;

    // Build the last message sent in this thread using the snippet
    chat.lastMessage = new ChatMessage();
    chat.lastMessage.createdTime = cursor.getLong(cursor.getColumnIndex("updated_time"));
    chat.lastMessage.senderId = cursor.getLong(cursor.getColumnIndex("snippet_author"));
    chat.lastMessage.body = cursor.getString(cursor.getColumnIndex("snippet"));
    chat.lastMessage.threadId = chat.threadId;
    chat.lastMessage.outgoing = chat.lastMessage.senderId != recipientUserId;

    return chat;
  }

  public void startTyping() {
    typing.set(true);
    notifyTypingStarted();
  }

  public void setLastMessage(ChatMessage lastMessage) {
    this.lastMessage = lastMessage;
  }

  public ChatMessage getLastMessage() {
    synchronized (messages) {
      return (messages.size() == 0 ? lastMessage : (ChatMessage) messages.get(messages.size() - 1));
    }
  }

  public int getMessageCount() {
    synchronized (messages) {
      return messages.size();
    }
  }

  public ChatMessage getMessage(int index) {
    synchronized (messages) {
      return (ChatMessage) messages.get(index);
    }
  }

  public boolean addMessages(List messages, boolean broadcast) {
    if (broadcast) notifyFutureMessages();
    boolean changed = false;

    for (ChatMessage message : (List<ChatMessage>) messages) {
      changed |= addMessage(message, false);
    }

    if (changed && broadcast) notifyMessagesAdded();

    return changed;
  }

  public boolean addMessage(ChatMessage message, boolean broadcast) {
    synchronized (messages) {
      // Do not add messages that have no message body
      if (TextHelper.isEmpty(message.body)) {
        notifyUserTyping();
        return false;
      }

      // Do not add messages that are already contained
      if (messagesById.containsKey(message.messageId)) return false;

      // Tell listeners that messages are about to be added
      if (broadcast) notifyFutureMessages();

      // We first check if the message is a pending message or not
      if (message.pending) {
        if (!message.outgoing) {
          // Skip incoming pending messages that match a message already pending
          for (ChatMessage pendingMessage : (List<ChatMessage>) pendingMessages) {
            if (!TextHelper.isEmpty(pendingMessage.body) && pendingMessage.body.equals(message.spannedText))
            { return false;}
          }
        }

        pendingMessages.add(message);

        // Keep the pending message after the last message by giving it a later timestamp
        long timestamp = 0l;
        if (messages.size() > 0)
          timestamp = ((ChatMessage) messages.get(messages.size() - 1)).createdTime;

        if (message.createdTime <= timestamp) message.createdTime = timestamp + 150l;
      } else if (pendingMessages.size() > 0) {
        // Find the pending message with the same body
        ChatMessage pendingMessage = null;
        for (ChatMessage pendingMessageCandidate : (List<ChatMessage>) pendingMessages) {
          if (pendingMessageCandidate.body.equals(message.body)) {
            pendingMessage = pendingMessageCandidate;
            break;
          }
        }

        // If the confirmed message has a respective pending message, then match up the data
        if (pendingMessage != null) {
          // Removed the old pending version of the message
          pendingMessages.remove(pendingMessage);
          messagesById.remove(pendingMessage.messageId);
          messages.remove(pendingMessage);

          // Replace the pending status and the message id with its confirmed fields
          pendingMessage.messageId = message.messageId;
          pendingMessage.createdTime = message.createdTime;
          pendingMessage.pending = false;
        }
      }

      // Skip an incoming message that repeats the last incoming message
      try {
        if (!message.outgoing && messages.size() > 0) {
          ChatMessage temp = (ChatMessage) messages.get(messages.size() - 1);
          if (!temp.outgoing && !TextHelper.isEmpty(temp.body) && temp.body.equals(message.spannedText)) {
            return false;
          }
        }
      } catch (Throwable e) {
        Log.e("DORMETO/FBChat", "Error occurred while checking for message duplicates!", e);
      }

      // Add the message based off of timestamp
      boolean added = false;
      for (int i = messages.size() - 1; i >= 0; i--) {
        ChatMessage msg = (ChatMessage) messages.get(i);
        if (msg.createdTime <= message.createdTime) {
          messages.add(i + 1, message);
          added = true;
          break;
        }
      }

      // This was the first message in this chat UI
      if (!added) messages.add(0, message);

      // Update the other references
      messagesById.put(message.messageId, message);

      // Notify listeners that messages were added
      if (broadcast) notifyMessagesAdded();

      return true;
    }
  }

  public boolean hasPendingMessages() {
    synchronized (messages) {
      return pendingMessages.size() > 0;
    }
  }

  public long getOldestTimestamp() {
    synchronized (messages) {
      if (messages != null && messages.size() > 0) {
        for (int i = 0; i < messages.size(); i++) {
          ChatMessage c = (ChatMessage) messages.get(i);
          if (!c.pending) {
            return c.createdTime;
          }
        }
      }
      return 0;
    }
  }

  public long getNewestTimestamp() {
    synchronized (messages) {
      if (messages != null && messages.size() > 0) {
        for (int i = messages.size() - 1; i >= 0; i--) {
          ChatMessage c = (ChatMessage) messages.get(i);
          if (!c.pending) {
            return c.createdTime;
          }
        }
      }
      return 0;
    }
  }

  private void notifyFutureMessages() {
    synchronized (listeners) {
      for (ThreadListener listener : (List<ThreadListener>) listeners) {
        try {
          listener.onFutureMessagesAdded();
        } catch (Throwable e) {
          Log.e("DORMETO/FBChat", "Failed to notify listener about future messages addition!", e);
        }
      }
    }
  }

  public void notifyTypingStarted() {
    synchronized (listeners) {
      for (ThreadListener listener : (List<ThreadListener>) listeners) {
        try {
          listener.onUserTyping();
        } catch (Throwable e) {
          Log.e("DORMETO/FBChat", "Failed to notify listener about user typing event!", e);
        }
      }
    }
  }

  public void notifyUserTyping() {
    synchronized (listeners) {
      for (ThreadListener listener : (List<ThreadListener>) listeners) {
        try {
          listener.onUserTyping();
        } catch (Throwable e) {
          Log.e("DORMETO/FBChat", "Failed to notify listener about user typing event!", e);
        }
      }
    }
  }

  private void notifyMessagesAdded() {
    synchronized (listeners) {
      for (ThreadListener listener : (List<ThreadListener>) listeners) {
        try {
          listener.onMessagesAdded();
        } catch (Throwable e) {
          Log.e("DORMETO/FBChat", "Failed to notify listener about added messages!", e);
        }
      }
    }
  }

  public void addListener(ThreadListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  public void removeListener(ThreadListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MessageThread && ((MessageThread) o).threadId == this.threadId;
  }

  @Override
  public int hashCode() {
    // See if we need to calculate the hash
    if (cachedHash == 0) cachedHash = new Long(threadId).hashCode();

    // Return the cached value
    return cachedHash;
  }

  @Override
  public String toString() {
    if (user != null) return user.toString();
    return String.valueOf(threadId);
  }
}
