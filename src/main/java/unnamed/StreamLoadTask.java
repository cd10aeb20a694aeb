/*
 * Loads news stream posts into the post stream and saves them, then asks the server for updates to
 * the posts that were recent before the load. With older set it pages through the server;
 * otherwise it reads older posts from the database and tops them up from the server. The stream is
 * told an update started before any loading and stopped in a finally block, so a thrown error
 * still ends it.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

public class StreamLoadTask extends AppTask {

  private static final String LOG_TAG = FBApplication.tagWithPrefix("FBStreamLoadTask");

  /**
   * Selects the server paging branch when true and the database-first branch when false.
   */
  private final boolean older;

  public StreamLoadTask(boolean older, TaskCallback callback, FBApplication application) {
    super("FBStreamLoadTask", null, callback, application);
    this.older = older;
  }

  @Override
  protected void execute() {
      Log.d(LOG_TAG, "Loading stream posts...");
      final PostStream postStream = app.getPostStream();
      try {
        // Captured before new posts are added, so the update request below covers only posts that
        // were already there.
        final List recentPostIds = postStream.getRecentPostIds();
        postStream.notifyUpdateStarted();
        List posts = null;
        if (older) {
          List remotePosts;
          final Long newestTimeCursor = postStream.getNewestTime();
          // Keeps requesting while a newest time exists and each page returns a full 45. Example:
          // pages of 45, 45 and 12 make three requests. Pages after the first go back from the
          // oldest post fetched so far.
          do {
            if (posts == null) {
              remotePosts = app.getStreamPosts(null,
                  newestTimeCursor, true, 45);
            } else {
              final long oldestTimeCursor = ((StreamPost) posts.get(posts.size() - 1)).createdTime;
              // Pages only while the oldest fetched post is still newer than the stream's newest
              // time; otherwise remotePosts is null and the loop ends.
              if (newestTimeCursor != null && oldestTimeCursor > newestTimeCursor) {
                remotePosts = app.getStreamPosts(null,
                    oldestTimeCursor, false, 45);
              } else {
                remotePosts = null;
              }
            }
            if (remotePosts != null) {
              if (posts == null) {
                posts = new ArrayList(remotePosts);
              } else {
                posts.addAll(remotePosts);
              }
            }
            if (newestTimeCursor != null) {
              if (remotePosts != null && remotePosts.size() >= 45) {
                continue;
              } else {
                break;
              }
            } else {
              break;
            }
          } while (true);
        } else {
          posts = app.getDatabaseHelper().getPosts(postStream.getOldestTime());
          // Example: 30 database posts trigger one server request for 45 more, starting from the
          // 30th post's time; with no database posts it starts from the stream's oldest time.
          if (posts.size() < 45) {
            final long oldestTimeCursor;
            if (posts.size() > 0) {
              oldestTimeCursor = ((StreamPost) posts.get(posts.size() - 1)).createdTime;
            } else {
              oldestTimeCursor = postStream.getOldestTime();
            }
            final List remotePosts = app.getStreamPosts(null,
                oldestTimeCursor, false, 45);
            if (remotePosts != null && remotePosts.size() > 0) {
              posts.addAll(remotePosts);
            }
          }
        }
        if (posts != null && posts.size() > 0) {
          postStream.enqueueUpdate(
              new StreamEvent(StreamEventType.ADD_POSTS, posts));
        } else {
          Log.d(LOG_TAG, "No posts found in the news stream!");
        }
        // Called even when no posts were found.
        app.saveStreamPosts(posts);
        final Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        final List postUpdates = app.getPostUpdates(recentPostIds);
        if (postUpdates != null && postUpdates.size() > 0) {
          postStream.enqueueUpdate(
              new StreamEvent(StreamEventType.UPDATE_POSTS, postUpdates));
        }
        stopwatch.stop();
        Log.d(LOG_TAG, "Update for existing posts loaded in "
            + stopwatch.getElapsed() + "ms");
      } finally {
        postStream.notifyUpdateStopped();
      }
  }
}
