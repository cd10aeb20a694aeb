// Stand-in for the social network's XMPP chat server: SASL X-FACEBOOK-PLATFORM against the stand-in's tokens,
// resource bind and session, the roster from the user's friends, their presence, and chat messages both ways
// (stored in StandInServer's thread/message tables). One thread per connection; stanzas are read as text.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatServer {
  static final String DOMAIN = "chat.facebook.com";
  private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

  private final StandInServer store;
  private final ServerSocket socket;
  /** Open connections; only bound ones (jid set) get deliveries. */
  private final List<Session> sessions = new CopyOnWriteArrayList<>();

  ChatServer(StandInServer store, int port) throws IOException {
    this.store = store;
    // Listens on the loopback address only, so unlike the public chat server it accepts
    // connections from this machine alone.
    socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::acceptLoop, "standin-chat");
    t.setDaemon(true);
    t.start();
  }

  int port() {
    return socket.getLocalPort();
  }

  void stop() {
    try {
      socket.close();
    } catch (IOException ignored) {
    }
    for (Session s : sessions) s.close();
  }

  private void acceptLoop() {
    while (!socket.isClosed()) {
      try {
        Session s = new Session(socket.accept());
        sessions.add(s);
        Thread t = new Thread(s::run, "standin-chat-session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        if (socket.isClosed()) return;
      }
    }
  }

  static String jid(long uid) {
    return "-" + uid + "@" + DOMAIN;
  }

  /** Sends a chat message (or, with a null body, a typing notice) from a friend to the user's sessions. */
  int deliver(long uid, long from, String body) {
    int n = 0;
    for (Session s : sessions) {
      if (s.uid == uid && s.jid != null && s.send("<message from=\"" + jid(from) + "\" to=\"" + esc(s.jid) + "\" type=\"chat\">"
          + (body == null ? "<composing xmlns=\"http://jabber.org/protocol/chatstates\"/>" : "<body>" + esc(body) + "</body>")
          + "</message>")) n++;
    }
    return n;
  }

  int presence(long uid, long friend, boolean available) {
    int n = 0;
    for (Session s : sessions) {
      if (s.uid == uid && s.jid != null && s.send(presenceOf(friend, available, s.jid))) n++;
    }
    return n;
  }

  private static String presenceOf(long friend, boolean available, String to) {
    return "<presence from=\"" + jid(friend) + "\" to=\"" + esc(to) + "\"" + (available ? "/>" : " type=\"unavailable\"/>");
  }

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }

  private final class Session {
    private final Socket sock;
    private Writer out;
    private volatile long uid = -1;
    private volatile String jid;
    private String nonce;
    private boolean presenceSent;

    Session(Socket sock) {
      this.sock = sock;
    }

    void run() {
      try {
        Reader in = new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8);
        out = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8);
        for (String el; (el = readElement(in)) != null; ) {
          if (el.startsWith("<stream:stream")) {
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" "
                + "xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + DOMAIN + "\" id=\"" + UUID.randomUUID()
                + "\" version=\"1.0\"><stream:features>" + (uid < 0
                ? "<mechanisms xmlns=\"" + SASL + "\"><mechanism>X-FACEBOOK-PLATFORM</mechanism></mechanisms>"
                : "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>")
                + "</stream:features>");
          } else if (el.startsWith("</")) {
            send("</stream:stream>");
            break;
          } else {
            handle(el);
          }
        }
      } catch (Exception ignored) {
      } finally {
        close();
      }
    }

    void close() {
      sessions.remove(this);
      try {
        sock.close();
      } catch (IOException ignored) {
      }
    }

    boolean send(String xml) {
      synchronized (this) {
        try {
          out.write(xml);
          out.flush();
          return true;
        } catch (IOException e) {
          close();
          return false;
        }
      }
    }

    private void handle(String e) throws Exception {
      String type = attr(e, "type");
      switch (e.substring(1).split("[\\s/>]", 2)[0]) {
        case "auth":
          if (!"X-FACEBOOK-PLATFORM".equals(attr(e, "mechanism"))) {
            send("<failure xmlns=\"" + SASL + "\"><invalid-mechanism/></failure>");
            break;
          }
          nonce = UUID.randomUUID().toString().replace("-", "");
          send("<challenge xmlns=\"" + SASL + "\">" + Base64.getEncoder().encodeToString(
              ("version=1&method=auth.xmpp_login&nonce=" + nonce).getBytes(StandardCharsets.UTF_8)) + "</challenge>");
          break;
        case "response": {
          Map<String, String> p = StandInServer.parseForm(
              new String(Base64.getMimeDecoder().decode(text(e, "response").trim()), StandardCharsets.UTF_8));
          long u = nonce != null && nonce.equals(p.get("nonce")) ? store.uidFor(p.get("access_token")) : -1;
          nonce = null;
          if (u < 0) {
            send("<failure xmlns=\"" + SASL + "\"><not-authorized/></failure>");
          } else {
            uid = u;
            send("<success xmlns=\"" + SASL + "\"/>");
          }
          break;
        }
        case "iq":
          if (type.equals("get") || type.equals("set")) iq(e, type);
          break;
        case "presence":
          // The user's own presence goes to no one in this stub; an XMPP server broadcasts it to
          // the contacts subscribed to the user.
          if (jid != null && !type.equals("unavailable") && !presenceSent) {
            presenceSent = true;
            for (Object[] f : store.friends(uid)) {
              if ((Boolean) f[2]) send(presenceOf((Long) f[0], true, jid));
            }
          }
          break;
        case "message": {
          Matcher m = Pattern.compile("^-?(\\d+)@").matcher(attr(e, "to"));
          String body = text(e, "body");
          // A message the user sends is only stored here, not routed to the friend's sessions as a
          // chat server would route it. A message without a body text, such as a typing notice, is
          // dropped.
          if (jid != null && m.find() && !body.isEmpty()) store.storeChat(uid, Long.parseLong(m.group(1)), uid, body);
          break;
        }
        default:
      }
    }

    private void iq(String e, String type) throws Exception {
      String id = esc(attr(e, "id"));
      int child = e.indexOf('<', 1);
      String ns = child < 0 || uid < 0 ? "" : attr(e.substring(child), "xmlns");
      switch (ns) {
        case "urn:ietf:params:xml:ns:xmpp-bind": {
          String res = text(e, "resource").trim();
          jid = jid(uid) + "/" + (res.isEmpty() ? "standin" + sock.getPort() : res);
          send("<iq type=\"result\" id=\"" + id + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>" + esc(jid)
              + "</jid></bind></iq>");
          break;
        }
        case "jabber:iq:roster":
          if (type.equals("get")) {
            StringBuilder sb = new StringBuilder("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:roster\">");
            for (Object[] f : store.friends(uid)) {
              sb.append("<item jid=\"").append(jid((Long) f[0])).append("\" name=\"").append(esc((String) f[1]))
                  .append("\" subscription=\"both\"/>");
            }
            send(sb.append("</query></iq>").toString());
            break;
          }
          // fall through: roster changes are answered but not kept
        case "urn:ietf:params:xml:ns:xmpp-session":
          send("<iq type=\"result\" id=\"" + id + "\"/>");
          break;
        default:
          send("<iq type=\"error\" id=\"" + id + "\"><error type=\"cancel\"><service-unavailable "
              + "xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
      }
    }
  }

  /** An attribute of the element's start tag, unescaped; "" when absent. */
  static String attr(String el, String name) {
    Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*([\"'])(.*?)\\1").matcher(el.substring(0, el.indexOf('>') + 1));
    return m.find() ? unesc(m.group(2)) : "";
  }

  /** The text of the first child element with this name, unescaped; "" when absent or empty. */
  static String text(String el, String name) {
    Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(el);
    return m.find() ? unesc(m.group(2)) : "";
  }

  static String unesc(String s) {
    Matcher m = Pattern.compile("&(#x?)?(\\w+);").matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String n = m.group(2);
      String c = m.group(1) != null ? new String(Character.toChars(Integer.parseInt(n, m.group(1).length() == 2 ? 16 : 10)))
          : Map.of("lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'").getOrDefault(n, m.group());
      m.appendReplacement(sb, Matcher.quoteReplacement(c));
    }
    return m.appendTail(sb).toString();
  }

  /** Reads the next top-level element as text; a stream header or stream end comes back alone. */
  static String readElement(Reader in) throws IOException {
    StringBuilder sb = new StringBuilder();
    int depth = 0;
    for (int c; (c = in.read()) != -1; ) {
      if (c != '<') {
        if (depth > 0) sb.append((char) c);
        continue;
      }
      StringBuilder tag = new StringBuilder("<");
      char quote = 0;
      for (int d; (d = in.read()) != -1; ) {
        tag.append((char) d);
        if (quote != 0) {
          if (d == quote) quote = 0;
        } else if (d == '"' || d == '\'') {
          quote = (char) d;
        } else if (d == '>') {
          break;
        }
      }
      String t = tag.toString();
      if (t.startsWith("<?")) continue;
      if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</"))) return t;
      sb.append(t);
      if (t.startsWith("</")) depth--;
      else if (!t.endsWith("/>")) depth++;
      if (depth == 0) return sb.toString();
    }
    return null;
  }
}
