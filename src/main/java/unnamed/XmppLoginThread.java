/*
 * Connects and logs in to the Facebook XMPP chat server on its own thread with an OAuth access
 * token, then reports through a LoginCallback. run notifies start, sets Smack's reply timeout and
 * keep-alive, connects and logs in, and hands the open connection to onSuccess; any failure
 * disconnects and goes to onError. Each notify helper skips a null listener or an interrupted
 * thread, and logs rather than rethrows exceptions from the callback.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.auth.FBConnectionConfiguration;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The Class XmppLoginThread is responsible for logging to XMPP server given a
 * specific access token.
 */
public class XmppLoginThread extends Thread {

    /** The access token. */
    private String accessToken;

    /** The listener. */
    private LoginCallback listener;

    public XmppLoginThread(String accessToken, LoginCallback listener) {
        this.accessToken = accessToken;
        this.listener = listener;
    }

    /**
     * Notify start.
     */
    private void notifyStart() {
        if (listener != null) {
            // Interrupting the thread suppresses any callback made after that point.
            if (!isInterrupted()) {
                try {
                    listener.onStart();
                } catch (Throwable t) {
                    Log.e("DORMETO/XMPPLoginManager",
                            "Failed to notify listener about login start", t);
                }
            }
        }
    }

    /**
     * Notify error.
     * 
     * @param e
     *            the login error
     */
    private void notifyError(final Throwable e) {
        Log.e("DORMETO/XMPPLoginManager",
                "Login to XMPP chat failed!", e);
        
        if (listener != null) {
            if (!isInterrupted()) {
                try {
                    listener.onError(e);
                } catch (Throwable t) {
                    Log.e("DORMETO/XMPPLoginManager",
                            "Failed to notify listener about login error!", t);
                }
            }
        }
    }

    /**
     * Notify success.
     */
    private void notifySuccess(XMPPConnection connection) {
        Log.d("DORMETO/XMPPLoginManager",
                "Login to XMPP chat successful!");
        
        if (listener != null) {
            if (!isInterrupted()) {
                try {
                    listener.onSuccess(connection);
                } catch (Throwable t) {
                    Log.e("DORMETO/XMPPLoginManager",
                            "Failed to notify listener about successful login!", t);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        notifyStart();

        // Host and port come from ServerSetting, given chat.facebook.com and 5222 as arguments;
        // the service name stays chat.facebook.com.
        FBConnectionConfiguration config = new FBConnectionConfiguration(ServerSetting.chatHost("chat.facebook.com"), ServerSetting.chatPort(5222), "chat.facebook.com");
        // These SmackConfiguration settings are static, so they apply to every connection in the
        // process: 30 000 ms reply timeout and 60 000 ms keep-alive.
        SmackConfiguration.setPacketReplyTimeout(30000);
        SmackConfiguration.setKeepAliveInterval(60 * 1000);

        XMPPConnection conn = new XMPPConnection(config);

        try {
            conn.connect();

            conn.login("YOUR_FACEBOOK_APP_ID", accessToken, "Application");
            notifySuccess(conn);
        } catch (Throwable t) {
            Log.e("DORMETO/XMPPLoginManager",
                    "Failed to login to facebook XMPP chat!", t);
            // A failed connect or login can leave the connection half-open, so it is closed before
            // the listener hears of the error.
            conn.disconnect();
            notifyError(t);
        }
    }
}
