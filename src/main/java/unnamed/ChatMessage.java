/*
 * Models one chat message, built from a JSON object, a database row, a locally composed outgoing
 * text or an incoming XMPP packet. Locally built messages get an id from buildId and are flagged
 * pending, while JSON and cursor rows keep their stored ids and are not pending. toSpannable
 * renders a body for display, replacing tokens known to the default smiley theme with image spans.
 * Equality and hashing use only messageId.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.StringTokenizer;

import org.jivesoftware.smack.packet.Message;

public class ChatMessage {
    public String messageId;
    public long threadId;
    public long senderId;
    public long createdTime;
    public String body;
    public boolean read;
    public boolean outgoing;
    public boolean pending = false;
    public CharSequence spannedText;
    public String sourceId;

    public static CharSequence toSpannable(Context context, String body) {
        boolean endsWithSmiley = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The third argument makes delimiters come back as tokens, so spaces, newlines and tabs
        // are copied into the builder and the original spacing is kept.
        StringTokenizer tokenizer = new StringTokenizer(body, " \n \t", true);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A token the theme recognises is appended with an icon span; any other token is
            // appended as plain text.
            if (!appendEmoticon(context, builder, token)) {
                appendText(builder, token);
            }
        }

        // A trailing " )" with up to five parentheses is drawn as a ":)" smiley.
        String lastEmoticonToken = ")";
        // Tries ")" up to ")))))" after a space. For the body "ok ))" the second pass matches, and
        // the last two characters of the builder get the ":)" icon.
        for (int i = 0; i < 5; i++) {
            if (body.endsWith(" " + lastEmoticonToken)) {
                endsWithSmiley = true;
                break;
            }
            lastEmoticonToken += ')';
        }

        if (endsWithSmiley) {
            SmileyTheme smileyTheme = SmileyThemes.getDefaultTheme();
            if (smileyTheme != null) {
                Smiley smiley = smileyTheme.findSmiley(":)");
                builder.setSpan(
                        new ImageSpan(context, smiley.icon, 0),
                        builder.length() - lastEmoticonToken.length(),
                        builder.length(),
                        0);
            }
        }

        return builder;
    }

    /**
     * The id joins sender and millisecond time: sender 42 at time 5000 gives "xmpp_42_5000", so
     * two messages from one sender in the same millisecond get the same id and compare equal.
     */
    public static String buildId(long senderId, long timestamp) {
        return "xmpp_" + senderId + "_" + timestamp;
    }

    public static ChatMessage fromJson(JsonObject object, long currentUserId) {
        ChatMessage message = new ChatMessage();
        message.messageId = object.getString("message_id");
        message.threadId = object.getLong("thread_id");
        message.senderId = object.getLong("author_id");
        // The JSON time is in seconds; multiplying by 1000 gives the milliseconds that
        // createOutgoing and fromXmpp store.
        message.createdTime = 1000l * object.getLong("created_time");
        message.body = object.getString("body").trim();
        // Direction comes from comparing the author with the current user id passed in.
        message.outgoing = message.senderId == currentUserId;
        message.pending = false;

        return message;
    }

    public static ChatMessage fromCursor(Cursor cursor) {
        ChatMessage message = new ChatMessage();
        message.messageId = cursor.getString(cursor.getColumnIndex("_id"));
        message.threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        message.senderId = cursor.getLong(cursor.getColumnIndex("sender_id"));
        message.createdTime = cursor.getLong(cursor.getColumnIndex("created_time"));
        message.body = cursor.getString(cursor.getColumnIndex("body"));
        // The "out" column holds 1 for outgoing; any other value reads as incoming.
        message.outgoing = cursor.getInt(cursor.getColumnIndex("out")) == 1;
        message.pending = false;

        return message;
    }

    public static ChatMessage createOutgoing(String body, long threadId, long senderId) {
        long now = System.currentTimeMillis();

        ChatMessage message = new ChatMessage();
        message.messageId = buildId(senderId, now);
        message.threadId = threadId;
        message.senderId = senderId;
        message.createdTime = now;
        message.body = body;
        message.outgoing = true;
        message.pending = true;

        return message;
    }

    public static ChatMessage fromXmpp(Message msg, long threadId) {
        long senderId = User.parseUserId(msg.getFrom());
        long now = System.currentTimeMillis();

        ChatMessage message = new ChatMessage();
        message.messageId = buildId(senderId, now);
        message.threadId = threadId;
        message.senderId = senderId;
        message.createdTime = now;
        message.body = msg.getBody();
        // Packets can carry a null body, so trimming happens only when one is present.
        if (message.body != null) {
            message.body = message.body.trim();
        }
        message.outgoing = false;
        message.pending = true;

        return message;
    }

    private static void appendText(SpannableStringBuilder builder, String token) {
        builder.append(token);
    }

    /**
     * Looks up the whole token in the default theme. On a match it appends the token and covers
     * exactly those characters with the icon, returning true so the caller skips appendText. With
     * no theme or no match nothing is appended.
     */
    private static boolean appendEmoticon(Context context, SpannableStringBuilder builder, String token) {
        boolean isEmoticon = false;
        SmileyTheme smileyTheme = SmileyThemes.getDefaultTheme();
        if (smileyTheme != null) {
            Smiley smiley = smileyTheme.findSmiley(token);
            if (smiley != null) {
                builder.append(token);
                builder.setSpan(
                        new ImageSpan(context, smiley.icon, 0),
                        builder.length() - token.length(),
                        builder.length(),
                        0);
                isEmoticon = true;
            }
        }
        return isEmoticon;
    }

    @Override
    public boolean equals(final Object other) {
        // TextUtils.equals also treats two null ids as equal.
        return (other instanceof ChatMessage)
                && TextUtils.equals(((ChatMessage) other).messageId, this.messageId);
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    @Override
    public String toString() {
        return body;
    }
}
