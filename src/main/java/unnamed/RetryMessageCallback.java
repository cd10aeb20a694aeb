/*
 * Keeps an XMPP packet whose sender was not loaded and hands it back to
 * IncomingMessageListener.processPacket once the user arrives; the loaded user itself is not used.
 */
package unnamed;

import org.jivesoftware.smack.packet.Packet;

class RetryMessageCallback implements UserCallback {
    final IncomingMessageListener listener;
    final Packet packet;

    RetryMessageCallback(IncomingMessageListener listener, Packet packet) {
        this.listener = listener;
        this.packet = packet;
    }

    @Override
    public void onUserLoaded(User user) {
        listener.processPacket(packet);
    }
    
}
