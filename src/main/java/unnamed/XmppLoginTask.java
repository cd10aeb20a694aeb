/*
 * Task that logs the current user into XMPP chat with an access token. Only after connect and
 * login both succeed is the connection handed to the application. If the roster shows nobody
 * online while it holds more than 50 entries, the task shuts down and logs in a second time. It
 * then starts the application's listeners, queues a FriendsListUpdateTask and refreshes the
 * foreground notification. Each failure step becomes a LoginException whose error type tells the
 * cause apart.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.auth.FBConnectionConfiguration;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ConfigureProviderManager;

public class XmppLoginTask extends AppTask {
   /**
    * Used as the password argument of the XMPP login.
    */
   private final String accessToken;

   public XmppLoginTask(String accessToken, TaskCallback callback, FBApplication app) {
      super("FBXMPPConnectTask", null, callback, app);
      this.accessToken = accessToken;
   }

   private boolean hasOnlineEntries(Roster roster) {
      waitForRosterLoad(roster);

      // Set to false at the first entry that is available or away, which ends the scan. An empty
      // roster returns false.
      boolean notOnline = true;
      Collection<RosterEntry> rosterEntries = roster.getEntries();
      for (Iterator<RosterEntry> i = rosterEntries.iterator(); i.hasNext();) {
         RosterEntry next = i.next();
         Presence presence = roster.getPresence(next.getUser());
         if (presence != null && (presence.isAvailable() || presence.isAway())) { //any one online
            notOnline = false;
            break;
         }
      }

      return !notOnline;
   }

   // Polls the roster up to 10 times, sleeping while fewer entries than known friends are loaded
   private void waitForRosterLoad(Roster roster) {
      for (int i = 0; i < 10; i++) {
         int loadedCount = roster.getEntryCount();
         int friendCount = app.getFriendsListModel().getFriendCount();

         // Each of the ten passes sleeps one second only while fewer entries than known friends
         // are loaded, so the wait is at most about ten seconds. Interrupts during the sleep are
         // swallowed.
         if (loadedCount < friendCount) {
            Log.d(TAG, "Roster is not fully loaded: " + loadedCount + " of " + friendCount + "; Waiting....");
            try {
               Thread.sleep(1000L);
            } catch (Throwable ignore) {
            }
         }
      }
   }

   private void connectXmpp() throws LoginException {
      // Without a network, this fails before any socket is opened.
      if (!app.isConnected()) throw new LoginException(LoginErrorType.NO_CONNECTION, null);
      if (app.getCurrentUser() == null) {
         app.loadCurrentUser();
      }

      // Providers are configured before the connection is created, so packet parsing on the new
      // connection can use them.
      ConfigureProviderManager.configureProviderManager();

      final FBConnectionConfiguration configuration = new FBConnectionConfiguration(ServerSetting.chatHost("chat.facebook.com"), ServerSetting.chatPort(5222), "chat.facebook.com");
      // These are global Smack settings: a 30-second reply timeout and a 60-second keep-alive, for
      // this connection and any later one.
      SmackConfiguration.setPacketReplyTimeout(30000);
      SmackConfiguration.setKeepAliveInterval(60000);
      final XMPPConnection connection = new XMPPConnection(configuration);
      try {
         connection.connect();
         Log.d(TAG, "XMPP connected...");
      } catch (Throwable e) {
         Log.e(TAG, "Failed to connect to facebook XMPP chat!", e);
         // Any failure to open the socket is reported as FACEBOOK_DOWN, whatever the cause.
         throw new LoginException(LoginErrorType.FACEBOOK_DOWN, e);
      }

      try {
         Log.d(TAG, "XMPP login in progress... ");
         connection.login("YOUR_FACEBOOK_APP_ID", accessToken, "Application");
         Log.d(TAG, "XMPP login successful!");
      } catch (Throwable e) {
         // The failed connection is closed before the error is classified, so no socket stays
         // open.
         connection.disconnect();
         // INVALID_ACCESS_TOKEN is chosen only when the network is still up and the XMPPException
         // has no wrapped cause. Its message must also not contain "response from the server".
         // Every other login failure becomes SLOW_CONNECTION.
         if (app.isConnected() && e instanceof XMPPException
                 && ((XMPPException) e).getWrappedThrowable() == null
                 && !e.getMessage().contains("response from the server")) throw new LoginException(LoginErrorType.INVALID_ACCESS_TOKEN, e);
         throw new LoginException(LoginErrorType.SLOW_CONNECTION, e);
      }

      // The connection is handed to the app only after both connect and login have succeeded;
      // a connection an earlier login left open is closed first, with the app's listeners detached.
      if (app.getConnection() != null) {
         app.stopListening();
         app.getConnection().disconnect();
      }
      app.setConnection(connection);
   }

   @Override protected void execute() throws LoginException {
      connectXmpp();

      Roster roster = app.getRoster();
      // Hundreds of entries all offline triggers a single shutdown and re-login, while 30 offline
      // entries do not. An exception from the second connectXmpp leaves execute, so listeners are
      // not started.
      if (!hasOnlineEntries(roster) && roster.getEntryCount() > 50) {
         Log.d(TAG, "All roster entries are offline! Reconnecting....");
         app.shutdown();
         connectXmpp();
         waitForRosterLoad(app.getRoster());
      }

      // Listening starts only after the connection and any re-login are settled. The friends list
      // update is queued with no callback.
      app.startListening(app.getFriendsListModel(), app.getChatStore(), app.getSessionStore().getUserId());
      app.enqueueRequest(new FriendsListUpdateTask(null, app));
      app.updateForegroundNotification(true);
   }
}
