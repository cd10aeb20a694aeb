package unnamed;

/**
 * Receives the chat picked from the chats list.
 */
public interface ChatSelectionListener {
    /**
     * Callback for when a chat has been selected.
     */
    void onChatSelected(MessageThread chat);
}
