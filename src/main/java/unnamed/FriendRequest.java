/*
 * Holds one friend request built by fromGraphObject; uid_from and time are required, and time is
 * scaled from seconds to milliseconds.
 */
package unnamed;

public class FriendRequest {
  public long senderId;
  public long timestamp;
  public String text;
  public boolean hasMessageBody;

  public static FriendRequest fromGraphObject(JsonObject json) {
    FriendRequest message = new FriendRequest();
    message.senderId = json.getLong("uid_from");
    message.timestamp = json.getLong("time") * 1000l;
    message.text = TextHelper.nullIfLiteralNull(json.optString("message"));
    // hasMessageBody is false both for an absent message and for a JSON null one.
    message.hasMessageBody = json.hasValue("message");
    return message;
  }
}
