/*
 * Kinds of model event; each ModelEvent pairs one of these with its payload.
 */
package unnamed;

public enum EventType {
  ADD_CHATS, ADD_MESSAGE, ADD_MESSAGES, UPDATE_CHAT;
}
