/*
 * Adds Facebook Graph queries, HTTP downloads and an XMPP chat connection to the
 * connectivity-tracking application. Graph queries go through the client set by setSession and are
 * retried with one-second pauses. A reconnect error clears the stored token and restarts the app.
 * For XMPP, setConnection must come before startListening, which attaches the message and roster
 * listeners. sendChatMessage keeps one Chat per recipient. stateLock guards swaps of the session
 * and connection and the shutdown. chatsByUser is guarded by its own monitor. shutdown, also
 * called from onTerminate, tears all of this down.
 */
package com.dormeto.atrium.layers;

import android.util.Log;

import com.facebook.android.Facebook;
import com.dormeto.atrium.FBApplication;
import com.restfb.Parameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import unnamed.GraphClient;
import unnamed.IoUtils;
import unnamed.FBReconnectError;
import unnamed.JsonObject;
import unnamed.ChatMessageListener;
import unnamed.SelectQuery;
import unnamed.ChatsModel;
import unnamed.MessageThread;
import unnamed.ChatMessage;
import unnamed.FriendsListModel;
import unnamed.IncomingMessageListener;
import unnamed.RosterPresenceListener;
import unnamed.XmppLoginThread;
import unnamed.FbWorker;

public class NetworkLayer extends BaseApplication
{
  /**
   * Each query gets at most 3 attempts. When every attempt fails, about 3 seconds of pauses pass
   * before null is returned.
   */
  private static int maxRetries = 3;
  private GraphClient graphClient;
  private XmppLoginThread xmppLoginThread;
  private XMPPConnection connection;
  private Facebook facebook;
  private final Lock stateLock;
  private boolean gzipEnabled;
  private Roster roster;
  private IncomingMessageListener messageListener;
  private PacketTypeFilter messageFilter;
  private RosterPresenceListener rosterListener;
  private final Map chatsByUser;


  public NetworkLayer() {
    // The lock is fair, so waiting threads acquire it in arrival order.
    stateLock = new ReentrantLock( true );

    facebook = new Facebook( "YOUR_FACEBOOK_APP_ID" );
    gzipEnabled = true;
    chatsByUser = new HashMap();
  }

  /**
   * getResponseCode gives -1 when the reply is not valid HTTP, and that case becomes an
   * IOException. getInputStream itself throws for error statuses.
   */
  private InputStream openStream( HttpURLConnection connection ) throws IOException {
    int responseCode = connection.getResponseCode();
    if (responseCode != -1) {
      InputStream stream = new BufferedInputStream( connection.getInputStream(), 8192 );
      String contentEncoding = connection.getHeaderField( "Content-Encoding" );

      // The stream is unzipped only when the server declares gzip. openConnection asks for gzip
      // while gzipEnabled is set.
      if(contentEncoding != null && contentEncoding.equalsIgnoreCase( "gzip" )) {
        stream = new GZIPInputStream( stream );
      }

      return stream;
    }
    else {
      throw new IOException( "Invalid response code: " + responseCode );
    }
  }


  /**
   * Only FBReconnectError has an effect here; callers log every other error and retry. The cast
   * requires the running application to be an FBApplication.
   */
  private void handleQueryError( Throwable error ) {
    if (error instanceof FBReconnectError) {
      FBApplication app = (FBApplication)this;
      app.getSessionStore().setOauthToken( null );
      app.restartApp();
    }
  }

  private HttpURLConnection openConnection( String url ) throws IOException {
    URL url2 = new URL( url );
    HttpURLConnection conn = (HttpURLConnection)url2.openConnection();
    // Connect and read each time out after 30 seconds.
    conn.setConnectTimeout(30000);
    conn.setReadTimeout(30000);
    conn.setUseCaches(false);
    conn.setDoOutput(false);
    conn.setDoInput(true);

    if(gzipEnabled) {
      conn.setRequestProperty( "Accept-Encoding", "gzip" );
    }
    return conn;
  }

  public Roster getRoster() {
    return roster;
  }


  protected GraphClient getGraphClient()
  {
    return graphClient;
  }

  public Facebook getFacebook()
  {
    return facebook;
  }


  /**
   * Liveness is probed by really sending an available presence. Any exception, including the
   * NullPointerException when no connection is set, gives false.
   */
  public boolean isConnectionAlive() {
    try
    {
      sendPresence(Presence.Type.available);
      return true;
    }
    catch (Throwable th) {
      Log.e("DORMETO", "XMPP connection is broken!", th);
      return false;
    }
  }


  /**
   * Workers are interrupted before the lock is taken. Then, under the lock, the cached chats, the
   * login thread, the message listener and the connection are dropped in that order, and the
   * roster is cleared.
   */
  public void shutdown() {

    FbWorker.interruptAll();
    stateLock.lock();

    try
    {

      // The chat map is locked on its own monitor, the same one sendChatMessage uses.
      synchronized(chatsByUser) {
        chatsByUser.clear();
      }

      if(xmppLoginThread != null) {
        xmppLoginThread.interrupt();
        xmppLoginThread = null;
      }
      if (connection != null) {
        if(messageListener != null)
          connection.removePacketListener(messageListener);

        connection.disconnect();
        connection = null;
      }

      roster = null;
    }
    finally {
      stateLock.unlock();
    }
  }

  protected String getPictureField() {
    return "pic_big";
  }

  protected JsonObject queryGraph(Map queries)
  {


    // For example, if attempt 0 throws, there is a 1 s pause and attempt 1 runs; if that one
    // succeeds its result is returned. An interrupt during the pause is swallowed and the next
    // attempt still runs.
    for (int i = 0; i < maxRetries; i++)
    {

      JsonObject jsonobject;

      try
      {
        jsonobject = graphClient.query(queries, JsonObject.class);
      }
      catch (Throwable th)
      {
        Log.e("DORMETO", "Failed to execute multi-query" + queries, th);
        handleQueryError(th);
        try
        {
          Thread.sleep(1000L);
        }
        catch (Throwable ex) {
          ;
        }
          continue;
      }

      return jsonobject;
    }
    return null;
  }

  protected List queryAll( SelectQuery sql ) {
    for (int i = 0; i < maxRetries; i++) {

      List items;

      items = null;
      try
      {

        // When a limit is set, it is passed as a separate limit parameter rather than inside the
        // query text.
        if(SelectQuery.getLimit(sql) != null) {
          items = graphClient.queryList(sql.toString(), JsonObject.class, Parameter.with("limit", SelectQuery.getLimit(sql)));
        }
        else {
          items = graphClient.queryList(sql.toString(), JsonObject.class);
        }

      }
      catch (Throwable th) {
        // Attempts are numbered from 0, so the third failure logs #2.
        Log.e("DORMETO", "Failed to execute FB query (attempt #"+i+": "+sql, th);
        handleQueryError(th);
        try
        {
          Thread.sleep(1000L);
        }
        catch (Throwable x) {
          // Interrupted, as by shutdown: the interrupt is kept and the query stops.
          Thread.currentThread().interrupt();
          return null;
        }
          continue;
      }

      return items;
    }
    return null;
  }

  public ChatMessage sendChatMessage( MessageThread thread, String plainTextMessage, long time )
  {
    String toUser = thread.user.jid;

    Chat chat;
    // The lookup and the insert share one synchronized block, so two threads sending to the same
    // jid cannot create two Chats.
    synchronized(chatsByUser) {
      chat = (Chat) chatsByUser.get(toUser);
      if (chat == null) {
        chat = getConnection().getChatManager().createChat(toUser, new ChatMessageListener(this));
        chatsByUser.put(toUser, chat);
      }
    }

    ChatMessage singleMessage = null;

    try {
      chat.sendMessage( plainTextMessage );
      // A message record is returned only when the send did not throw; otherwise null is returned.
      // An IllegalStateException also triggers a reconnect.
      singleMessage = ChatMessage.createOutgoing( plainTextMessage, thread.threadId, time );
    }
    catch(Throwable th) {
      if (th instanceof IllegalStateException) {
        ((FBApplication) this).reconnect();
      }
    }

    return singleMessage;
  }

  public void setSession( GraphClient theGraphClient, String theToken )
  {
    // The Graph client and the Facebook token are swapped together under the lock, so shutdown
    // never interleaves with the swap.
    stateLock.lock();
    try
    {
      graphClient = theGraphClient;
      facebook.setAccessToken(theToken);
    }
    finally {
      stateLock.unlock();
    }

  }

  public void downloadFile( String picUrl, File targetFile ) throws IOException
    {
      InputStream in = null;
      OutputStream out = null;
      HttpURLConnection conn = null;
      try {
        conn = openConnection( picUrl );

        in = openStream( conn );
        out = new BufferedOutputStream( new FileOutputStream(targetFile) );
        byte buffer[] = new byte[1024];
        int read;

        // The loop ends when read returns -1 at end of stream.
        while ((read = in.read(buffer, 0, buffer.length)) > 0) {
          out.write(buffer, 0, read);
        }
        // On success the input is closed here and set to null, so closeQuietly below has nothing
        // left to close. After an exception, the finally block closes it.
        in.close();
        in = null;
      }
      finally {
        if(conn != null) {
          conn.disconnect();
        }
        try {
          if(out != null) {
            out.flush();
          }
        }
        finally {
          // Both are closed even when the flush fails.
          IoUtils.closeQuietly(out);
          IoUtils.closeQuietly(in);
        }
      }
  }

/**
 * startListening reads this connection, so this must be set before startListening is called. The
 * roster is then taken from the new connection; startListening gives it rosterListener.
 */
public void setConnection( XMPPConnection connection )
{
  stateLock.lock();
  try
  {
    this.connection = connection;
  }
  finally {
    stateLock.unlock();
  }

  // The roster is read outside the lock, from the connection just stored.
  roster = this.connection.getRoster();
}

public void sendPresence(Presence.Type type) {
  Log.d( "DORMETO", "Sending presence notification packet: " + type);
  // The presence carries no status, priority 1 and available mode. With no connection this throws
  // a NullPointerException, which isConnectionAlive relies on.
  getConnection().sendPacket( new Presence(type, null, 1, Presence.Mode.available ) );
}

/**
 * Routes incoming Message packets to IncomingMessageListener and casts this to OperationsLayer.
 * The roster listener is created here and attached to the roster of the connection set last.
 */
public void startListening(FriendsListModel friendsModel, ChatsModel chatsModel, long timeoutInMs)
{
  try {
    messageFilter = new PacketTypeFilter( Message.class );
    connection.createPacketCollector( messageFilter );

    messageListener = new IncomingMessageListener( (OperationsLayer)this, chatsModel, timeoutInMs );
    // Because of the filter, the listener receives only Message packets.
    connection.addPacketListener( messageListener, messageFilter );
    rosterListener = new RosterPresenceListener( friendsModel );
    roster.addRosterListener( rosterListener );
  }
  catch(Exception e) {
    // Exceptions are printed and not rethrown, so listeners attached before a failure stay
    // attached.
    e.printStackTrace();
  }
}

/**
 * Detaches what startListening attached, so a connection about to close reports nothing to the models.
 */
public void stopListening()
{
  if (messageListener != null) connection.removePacketListener( messageListener );
  if (rosterListener != null) roster.removeRosterListener( rosterListener );
}

public byte[] downloadBytes( String url ) throws IOException
{
  InputStream in = null;
  HttpURLConnection conn = null;
  ByteArrayOutputStream out = null;
  try {
    conn = openConnection( url );
    in = openStream( conn );
    out = new ByteArrayOutputStream();
    byte buffer[] = new byte[1024];
    int read;
    while ((read = in.read(buffer, 0, buffer.length)) > 0) {
      out.write(buffer, 0, read);
    }
    in.close();
    in = null;
    // The whole body is held in memory before it is returned.
    return out.toByteArray();
  } finally {
    if (conn != null) {
      conn.disconnect();
    }
    // The input is still open here only when an exception happened before the close above.
    if (in != null) {
      in.close();
    }
    if (out != null) {
      out.close();
    }
  }
}




  @Override
public void onTerminate()
{
  // XMPP and the workers are torn down before the superclass unregisters the connectivity
  // receiver.
  shutdown();

  super.onTerminate();
}


  public XMPPConnection getConnection()
{
  return connection;
}
}
