package unnamed;

public class Post {
  public String id;
  public long postId;
  public long authorId;
  public String text;
  public long timestamp;
  public boolean likedByUser;

  public static Post fromGraphObject(JsonObject json) {
    Post post = new Post();
    post.id = json.getString("id");
    post.postId = json.getLong("post_fbid");
    post.authorId = json.getLong("fromid");
    post.text = json.getString("text");
    post.timestamp = json.getLong("time") * 1000l;
    post.likedByUser = json.getBoolean("user_likes");
    return post;
  }
}
