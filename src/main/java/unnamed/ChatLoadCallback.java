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
    List temp = new ArrayList(1);
    temp.add(chat);
    ModelEvent modelEvent = new ModelEvent(EventType.ADD_CHATS, temp);
    model.enqueueUpdate(modelEvent);
  }
}
