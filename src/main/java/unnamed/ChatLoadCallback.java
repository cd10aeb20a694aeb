/*
 * Once the user is loaded, wraps the stored chat in a one-element list and queues it on the model
 * as an ADD_CHATS event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ChatLoadCallback implements UserCallback {
  final ChatsModel model;
  final MessageThread chat;

  ChatLoadCallback(ChatsModel model, MessageThread chat) {
    this.model = model;
    this.chat = chat;
  }

  @Override
  public void onUserLoaded(User user) {
    List chats = new ArrayList(1);
    chats.add(chat);
    model.enqueueUpdate(new ModelEvent(EventType.ADD_CHATS, chats));
  }
}
