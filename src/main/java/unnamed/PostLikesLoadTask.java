/*
 * Fetches who liked a post and, if anyone did, queues the likers to the post stream paired with
 * the post id.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class PostLikesLoadTask extends AppTask {

  private static final String tag = FBApplication.tagWithPrefix("FBPostLikesLoadTask");

  public PostLikesLoadTask(String postId, TaskCallback callback, FBApplication application) {
    // The post id is both the payload and part of the name, so each post has at most one pending
    // likes load in TaskExecutor.
    super(postId + "FBPostLikesLoadTask", postId, callback, application);
  }

  @Override
  protected void execute() {
      final String postId = (String) payload;
      Log.d(tag, "Loading likes for post: " + postId);
      final List likes = app.getPostLikers(postId, null);
      Log.d(tag, "Done!");
      if (likes != null && likes.size() > 0) {
        app.getPostStream().enqueueUpdate(
            new StreamEvent(StreamEventType.ADD_POST_LIKES,
                new Pair(postId, likes)));
      }
  }
}
