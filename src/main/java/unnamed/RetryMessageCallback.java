package unnamed;

import org.jivesoftware.smack.packet.Packet;

/**
 * Replays a deferred packet through the listener once its sender's user record is loaded.
 */
class RetryMessageCallback implements UserCallback {
    final IncomingMessageListener outer;
    final Packet packet;

    RetryMessageCallback(IncomingMessageListener outer, Packet packet) {
        this.outer = outer;
        this.packet = packet;
    }

    @Override
    public void onUserLoaded(User user) {
        outer.processPacket(packet);
    }
    
}
