package unnamed;

public class PostCounts {
    String postId;
    Integer likeCount;
    Integer commentCount;

    /**
     * Counts are read from the nested comments and likes objects. They stay boxed Integers, unlike
     * StreamPost's int fields.
     */
    public static PostCounts fromJson(JsonObject object) {
        PostCounts counts = new PostCounts();
        counts.postId = object.getString("post_id");
        JsonObject commentsObj = object.optObject("comments");
        counts.commentCount = commentsObj.getInteger("count");
        JsonObject likesObj = object.optObject("likes");
        counts.likeCount = likesObj.getInteger("count");
        return counts;
    }
}
