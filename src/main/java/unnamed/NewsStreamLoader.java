/*
 * Background FbWorker that loads posts for a PostStream and pushes them as an ADD_POSTS event.
 * With fullRefresh it pages posts from the server. Otherwise it reads posts older than the
 * stream's oldest from the database and tops them up with one server page. It then saves the
 * posts. If updateExisting is set, it fetches updates for posts the stream already held and sends
 * them as UPDATE_POSTS. notifyUpdateStopped is called in finally.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

public class NewsStreamLoader extends FbWorker {
    private PostStream sink;
    private boolean updateExisting;
    private boolean fullRefresh;

    public NewsStreamLoader(PostStream sink, FBApplication application, boolean fullRefresh, boolean updateExisting) {
        super("FBStreamLoader", application);
        this.sink = sink;
        this.fullRefresh = fullRefresh;
        this.updateExisting = updateExisting;
    }

    @Override
    protected void logElapsed(long elapsed) {
        Log.d(logTag, "News stream loaded in " + elapsed + "ms");
    }

    @Override
    protected void logFailure(Throwable t) {
        Log.e(logTag, "Failed to load news stream!", t);
    }

    @Override
    public void doWork() {
        Log.d(this.logTag, "Loading stream posts...");
        try {
            // The ids are captured before new posts are added, so the update request covers only
            // posts that were already in the stream.
            List postIds = sink.getRecentPostIds();
            sink.notifyUpdateStarted();
            List<StreamPost> posts = null;
            List<StreamPost> news;
            // The first request asks for posts newer than nt; further pages ask for posts older
            // than the last (oldest) one fetched. Paging continues only while nt is set, the last
            // page held 45 posts, and the last post is newer than nt. A null nt means a single
            // request.
            if (fullRefresh) {
                Long nt = this.sink.getNewestTime();
                do {
                    news = null;
                    if (posts == null) {
                        news = application.getStreamPosts(null, nt, true, 45);
                    } else {
                        // For example, with nt 1000 and a first page of 45 posts ending at
                        // createdTime 1500, the next request asks for posts older than 1500. If
                        // that page also has 45 posts and ends at 900, the next pass skips the
                        // request because 900 is not above 1000, news stays null, and the loop
                        // ends.
                        long otm = posts.get(posts.size() - 1).createdTime;
                        if (nt != null && otm > nt) {
                            news = application.getStreamPosts(null, otm, false, 45);
                        }
                    }
                    if (news != null) {
                        if (posts == null) {
                            posts = new ArrayList(news);
                        } else {
                            posts.addAll(news);
                        }
                    }
                } while (nt != null && news != null && news.size() >= 45);
            } else {
                // getPosts must return a non-null list because size() is called on it. With 30
                // local posts, one server page of 45 is fetched older than the 30th post's
                // createdTime. With no local posts, the stream's oldest time is used.
                posts = application.getDatabaseHelper().getPosts(this.sink.getOldestTime());
                if (posts.size() < 45) {
                    long tm = posts.size() > 0 ? posts.get(posts.size() - 1).createdTime : sink.getOldestTime();
                    news = application.getStreamPosts(null, tm, false, 45);
                    if (news != null && news.size() > 0) {
                        posts.addAll(news);
                    }
                }
            }
            if (posts != null && posts.size() > 0) {
                sink.enqueueUpdate(new StreamEvent(StreamEventType.ADD_POSTS, posts));
            } else {
                Log.d(this.logTag, "No posts found in the news stream!");
            }
            // The save is called even when posts is null or empty.
            application.saveStreamPosts(posts);
            if (updateExisting) {
                // The stopwatch times only the update fetch for existing posts.
                Stopwatch stopwatch = new Stopwatch();
                stopwatch.start();
                news = application.getPostUpdates(postIds);
                if (news != null && news.size() > 0) {
                    this.sink.enqueueUpdate(new StreamEvent(StreamEventType.UPDATE_POSTS, news));
                }
                stopwatch.stop();
                Log.d(this.logTag, "Update for existing posts loaded in " + stopwatch.getElapsed() + "ms");
            }
        } finally {
            sink.notifyUpdateStopped();
        }
    }
}
