/*
 * Callbacks a message thread fires before messages are added, after they are added and on typing.
 */
package unnamed;

public interface ThreadListener {
  void onFutureMessagesAdded();
  void onMessagesAdded();
  void onUserTyping();
}
