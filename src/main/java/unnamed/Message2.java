package unnamed;

public class Message2 {
  public long senderId;
  public long timestamp;
  public String text;
  public boolean hasMessageBody;

  public static Message2 fromGraphObject(JsonObject json) {
    Message2 message = new Message2();
    message.senderId = json.getLong("uid_from");
    message.timestamp = json.getLong("time") * 1000l;
    message.text = TextHelper.nullIfLiteralNull(json.optString("message"));
    message.hasMessageBody = json.hasValue("message");
    return message;
  }
}
