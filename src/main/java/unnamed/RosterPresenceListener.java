/*
 * Forwards roster presence changes into the FriendsListModel update queue as SET_PRESENCE
 * messages; roster entry additions, deletions and updates are ignored.
 */
package unnamed;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public class RosterPresenceListener implements RosterListener {

	private FriendsListModel presenceSink;

	public RosterPresenceListener(FriendsListModel presenceSink) {
		this.presenceSink = presenceSink;
	}

	@Override
	public void entriesAdded(Collection<String> entries) {

	}

	@Override
	public void entriesDeleted(Collection<String> entries) {

	}

	@Override
	public void entriesUpdated(Collection<String> entries) {

	}

	@Override
	public void presenceChanged(Presence presence) {
		// The raw Presence is the message payload.
		presenceSink.enqueueUpdate(new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence));
	}
	
}
