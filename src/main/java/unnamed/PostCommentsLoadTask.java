/*
 * Fetches a post's comments from its last comment time on, loads in one batch the authors missing
 * from UserCache, then queues the comments to the post stream paired with the post id.
 */
package unnamed;

import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

public class PostCommentsLoadTask extends AppTask {

  public PostCommentsLoadTask(StreamPost post, TaskCallback taskCallback, FBApplication application) {
    // The name is per post, so TaskExecutor keeps at most one pending comments load for each post.
    super(post.postId + "FBPostCommentsLoadTask", post,
        taskCallback, application);
  }

  @Override
  protected void execute() {
      final StreamPost post = (StreamPost) payload;
      final List comments = app.getComments(post.postId,
          post.getLastCommentTime());
      List usersToLoad = new ArrayList();
      for (Object commentObj : comments) {
        final Comment comment = (Comment) commentObj;
        if (UserCache.getCached(comment.authorId) == null) {
          usersToLoad.add(comment.authorId);
        }
      }
      if (usersToLoad.size() > 0) {
        final List loadedUsers = app.getUsers(usersToLoad);
        if (loadedUsers != null) {
          for (Object userObj : loadedUsers) {
            UserCache.putCached((User) userObj);
          }
        }
      }
      // Queued after the author fetch, and sent even when no comments came back.
      app.getPostStream().enqueueUpdate(
          new StreamEvent(StreamEventType.ADD_POST_COMMENTS,
              new Pair(post.postId, comments)));
  }
}
