/*
 * One queued chat-history job: the chat, an optional callback, and whether newer or older messages
 * are loaded.
 */
package unnamed;

class HistoryRequest {
    public MessageThread chat;
    public HistoryCallback callback;
    public final HistoryType type;

    HistoryRequest(MessageThread chat, HistoryCallback callback, HistoryType type) {
        this.chat = chat;
        this.callback = callback;
        this.type = type;
    }
}
