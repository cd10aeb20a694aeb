package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.service.FBNotificationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChatsModel extends MessageQueueModel {
  private FBApplication app;

  private final List chatList;
  private final Map chatsByThread;
  private final Map chatsByUser;
  private final Set openChatIds;
  private final LatestMessageComparator chatOrder;

  private Long activeChatId;
  private Lock lock = new ReentrantLock(true);

  public ChatsModel(FBApplication app) {
    super("ChatsModel");
    this.app = app;
    this.chatsByThread = new HashMap(100);
    this.chatsByUser = new HashMap(100);
    this.chatList = new ArrayList(100);
    this.openChatIds = new HashSet();
    this.chatOrder = new LatestMessageComparator();
  }

  public MessageThread getChat(int index) {
    synchronized (chatsByThread) {
      return (MessageThread) chatList.get(index);
    }
  }

  /**
   * This method is thread safe
   */
  public MessageThread getChatByUserId(long userId) {
    synchronized (chatsByThread) {
      return (MessageThread) chatsByUser.get(userId);
    }
  }

  /**
   * This method is thread safe
   */
  public MessageThread getChatById(long threadId) {
    synchronized (chatsByThread) {
      return (MessageThread) chatsByThread.get(threadId);
    }
  }

  public MessageThread createChatForUser(User user) {
    MessageThread chat = new MessageThread(50L);
    chat.threadId = 0L;
    chat.recipients = new ArrayList(1);
    chat.recipients.add(user.uid);
    chat.user = user;

    // Register the new thread by user id
    synchronized (chatsByThread) {
      chatsByUser.put(user.uid, chat);
    }

    return chat;
  }

  private MessageThread createChat(ChatMessage message) {
    MessageThread chat = new MessageThread(50L);
    chat.threadId = message.threadId;
    chat.setLastMessage(message);
    chat.recipients = new ArrayList(1);
    chat.recipients.add(message.senderId);
    mergeChat(chat);
    return chat;
  }

  /**
   * Callers hold the chatsByThread lock
   */
  private void registerChat(MessageThread chat, User user) {
    if (chat.user == null) chat.user = user;
    chatsByThread.put(chat.threadId, chat);
    chatsByUser.put(user.uid, chat);
    chatList.add(chat);

    // Open the chat since the user has not read the messages
    if (hasUnreadUpdate(chat)) openChat(chat);
  }

  public void setActiveChat(Long threadId) {
    lock.lock();
    try {
      activeChatId = threadId;
      if (activeChatId != null) closeChat(activeChatId);
    } finally {
      lock.unlock();
    }
  }

  public Long getActiveChat() {
    lock.lock();
    try {
      return activeChatId;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Merges the given chats into the chat list
   *
   * @param chats A list of chats to merge into the current chat list
   */
  private void addChats(List chats) {
    for (MessageThread chat : (List<MessageThread>) chats) mergeChat(chat);
  }

  public void clear() {
    synchronized (chatsByThread) {
      chatList.clear();
      chatsByUser.clear();
      chatsByThread.clear();
    }
    notifyListenersChanged();
  }

  private void addMessage(ChatMessage message, boolean broadcast) {
    MessageThread chat = getChatById(message.threadId);

    // Join pending chats based off of the sender's uid
    if (chat == null && message.pending && !message.outgoing) {
      chat = getChatByUserId(message.senderId);
      if (chat == null) chat = createChat(message);
    }

    if (chat != null && chat.addMessage(message, broadcast)) {
      // Open the chat since the user has not read the messages
      if (needsUiRefresh(chat, message)) openChat(chat);

      // Let the app know about the updated chat
      app.saveChat(chat);
    }
  }

  private boolean needsUiRefresh(MessageThread chat, ChatMessage message) {
    // Make sure this message was not sent by the user
    if (message.outgoing) return false;

    // Don't update if this chat is the currently active chat
    lock.lock();
    try {
      if (activeChatId != null && activeChatId == chat.threadId) return false;
    } finally {
      lock.unlock();
    }

    return message.pending || (chat.readTime == 0 && chat.unreadCount > 0) || (chat.getLastMessage().createdTime < message.createdTime);
  }

  private void sendNewMessageNotification(MessageThread chat) {
    Intent intent = FBNotificationService.newIntent(app, NotificationType.DISPLAY_NEW_MSG_NOTIFICATION);
    intent.putExtra("extra_user_id", chat.user.uid);
    intent.putExtra("extra_message_text", chat.getLastMessage().body);
    intent.putExtra("extra_timestamp", chat.getLastMessage().createdTime);
    app.startService(intent);
  }

  private boolean hasUnreadUpdate(MessageThread chat) {
    // Make sure the last message was not sent by the user
    if (chat.getLastMessage().outgoing) return false;

    // Don't update if this chat is the currently active chat
    lock.lock();
    try {
      if (activeChatId != null && activeChatId == chat.threadId) return false;
    } finally {
      lock.unlock();
    }

    return (chat.readTime == 0 && chat.unreadCount > 0) || (chat.readTime > 0 && chat.readTime < chat.getLastMessage().createdTime);
  }

  public void addMessages(List messages, boolean notify) {
    if (messages == null || messages.size() == 0) return;

    ChatMessage firstMessage = (ChatMessage) messages.get(0);
    MessageThread chat = getChatById(firstMessage.threadId);
    if (chat == null) chat = createChat(firstMessage);

    chat.addMessages(messages, notify);
  }

  private void mergeChat(MessageThread chat) {
    // This method does not support multi-user chat
    if (chat.recipients != null && chat.recipients.size() > 1) {
      Log.d(logTag, "We do not support multi-user chats at the moment...");
      return;
    }

    // Fetch the user; the callback queues the chat again once the user is loaded
    User user = UserCache.getOrFetchUser((Long) chat.recipients.get(0), app, new ChatLoadCallback(this, chat));
    if (user != null) {
      synchronized (chatsByThread) {
        // Fast look for the chat with the same threadId
        MessageThread existingChat = (MessageThread) chatsByThread.get(chat.threadId);

        // Fast look for the chat based off user id
        if (existingChat == null) {
          existingChat = (MessageThread) chatsByUser.get(user.uid);
          if (existingChat != null) {
            // Update the chat found by user id with the threadId and subject
            existingChat.threadId = chat.threadId;
            existingChat.subject = chat.subject;

            // Add the existing but temporary chat to the main chat arrays
            registerChat(existingChat, user);

            // Let the app know about the new threadId and subject
            app.saveChat(existingChat);
          }
        }

        // Finally, register the chat if no existing one was found
        if (existingChat == null) {
          // Since this was a new chat, register it in the model
          registerChat(chat, user);
        } else {
          if (existingChat.getLastMessage().createdTime < chat.getLastMessage().createdTime) {
            // Update the existing thread with metadata from the given chat if it's newer
            existingChat.messageCount = chat.messageCount;
            existingChat.unreadCount = chat.unreadCount;
            existingChat.setLastMessage(chat.getLastMessage());

            // Mark the thread as typing and notify its listeners
            existingChat.startTyping();

            // Open the chat since the user has not read the messages
            if (hasUnreadUpdate(existingChat)) openChat(existingChat);
          }
        }
      }
    }
  }

  public void openChat(MessageThread chat) {
    synchronized (openChatIds) {
      openChatIds.add(chat.threadId);
    }
    sendNewMessageNotification(chat);
    notifyCountChanged();
  }

  public void closeChat(long threadId) {
    synchronized (openChatIds) {
      openChatIds.remove(threadId);
    }
    notifyCountChanged();
  }

  private void notifyCountChanged() {
    int count = getOpenChatCount();
    synchronized (listeners) {
      for (CountListener listener : (List<CountListener>) listeners) {
        try {
          if (listener instanceof View) {
            ((View) listener).post(new CountChangeNotifier(this, listener, count));
          } else listener.onCountChanged(count);
        } catch (Throwable e) {
          Log.e(logTag, "Failed to notify listener about data changes!", e);
        }
      }
    }
  }

  public boolean isChatOpen(long threadId) {
    synchronized (openChatIds) {
      return openChatIds.contains(threadId);
    }
  }

  public int getOpenChatCount() {
    synchronized (openChatIds) {
      return openChatIds.size();
    }
  }

  public int getChatCount() {
    synchronized (chatsByThread) {
      return chatsByThread.size();
    }
  }

  public void removeEmptyChat(MessageThread chat) {
    if (chat.getMessageCount() == 0 && chat.threadId == 0) {
      synchronized (chatsByThread) {
        chatsByUser.remove(chat.user.uid);
      }
    }
  }

  @Override
  protected void notifyListenersChanged() {
    // Sort the chat list by the time of the latest message
    synchronized (chatsByThread) {
      Collections.sort(chatList, chatOrder);
    }
    super.notifyListenersChanged();
  }

  protected void handleEvent(ModelEvent event) {
    switch (event.type) {
      case ADD_CHATS:
        addChats((List) event.payload);
        break;
      case ADD_MESSAGES:
        addMessages((List) event.payload, true);
        break;
      case ADD_MESSAGE:
        addMessage((ChatMessage) event.payload, true);
        break;
    }
  }

  @Override
  protected void handleUpdate(Object update) {
    handleEvent((ModelEvent) update);
  }
}
