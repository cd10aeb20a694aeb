/*
 * Callbacks from XmppLoginThread: start, failure cause, or the logged-in XMPP connection.
 */
package unnamed;

import org.jivesoftware.smack.XMPPConnection;

public interface LoginCallback {
	
	public void onStart();
	public void onError(Throwable e);
	public void onSuccess(XMPPConnection connection);
	
}
