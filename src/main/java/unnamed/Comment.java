/*
 * Holds one comment row built by fromGraphObject, where every key is required, so a missing or
 * mistyped key throws IllegalArgumentException from JsonObject.
 */
package unnamed;

public class Comment {
  public String id;
  public long postId;
  public long authorId;
  public String text;
  public long timestamp;
  public boolean likedByUser;

  public static Comment fromGraphObject(JsonObject json) {
    Comment comment = new Comment();
    comment.id = json.getString("id");
    comment.postId = json.getLong("post_fbid");
    comment.authorId = json.getLong("fromid");
    comment.text = json.getString("text");
    // time is in seconds, so multiplying by 1000 gives milliseconds; for example, 1300000000
    // becomes 1300000000000.
    comment.timestamp = json.getLong("time") * 1000l;
    comment.likedByUser = json.getBoolean("user_likes");
    return comment;
  }
}
