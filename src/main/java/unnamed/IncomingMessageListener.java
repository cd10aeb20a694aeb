/*
 * Turns incoming XMPP chat messages into ChatsModel updates. For each Message packet it resolves
 * the sender through UserCache, passing a RetryMessageCallback that re-enters processPacket with
 * the same packet once the user loads. It then finds the user's chat thread in the store or
 * fetches it, queuing an ADD_CHATS event for a fetched thread before the ADD_MESSAGE event, so the
 * thread is queued ahead of its message.
 */
package unnamed;

import com.dormeto.atrium.layers.OperationsLayer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.Collections;

public class IncomingMessageListener implements PacketListener {
    private OperationsLayer operations;
    private ChatsModel store;
    /**
     * Wait passed to each operations.getChatThread attempt.
     */
    private long timeout;

    public IncomingMessageListener(OperationsLayer operations,
            ChatsModel store, long timeout) {
        this.operations = operations;
        this.store = store;
        this.timeout = timeout;
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet != null && packet instanceof Message) {
            long userId = User.parseUserId(packet.getFrom());

            User user = UserCache.getOrFetchUser(userId, operations,
                    new RetryMessageCallback(this, packet));

            // A null user drops the packet here; RetryMessageCallback re-enters processPacket from
            // onUserLoaded.
            if (user != null) {
                MessageThread thread = store.getChatByUserId(user.uid);

                if (thread == null) {
                    // request the thread synchronously
                    for (int i = 0; i < 3; ++i) {
                        thread = operations.getChatThread(user.uid, timeout);
                        
                        if (thread == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (Throwable e) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    
                    if (thread == null) {
                        // give up
                        return;
                    }
                    
                    // save thread
                    store.enqueueUpdate(new ModelEvent(
                            EventType.ADD_CHATS,
                            Collections.singletonList(thread)
                    ));
                }
                
                // construct the message
                ChatMessage message = ChatMessage.fromXmpp((Message) packet,
                        thread.threadId);

                // store message
                store.enqueueUpdate(new ModelEvent(EventType.ADD_MESSAGE,
                        message));
            }
        }
    }
}
