/*
 * Smack MessageListener that keeps the NetworkLayer passed at construction; processMessage
 * receives each chat message and its chat but has an empty body.
 */
package unnamed;

import com.dormeto.atrium.layers.NetworkLayer;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class ChatMessageListener implements MessageListener {
    final NetworkLayer layer;

    public ChatMessageListener(NetworkLayer layer) {
        this.layer = layer;
    }

    @Override
    public void processMessage(Chat chat, Message message) {
    }
}
