/*
 * Checks three layers of the news feed without a network. The first test parses stream rows of
 * each attachment kind with StreamPost.fromJson. The second saves those rows in FbDatabaseHelper's
 * SQLite cache and reads, updates and pages them. The third runs NewsStreamLoader against
 * FakeServerApp, whose stream lives in a list and which records the time bound of each request. A
 * last test runs a loader on its own thread against a server that always throws and checks that
 * FbWorker.interruptAll ends it during its back-off wait.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the news jobs rest on: parsing stream rows, the SQLite post cache and the feed's paging bounds. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

  /**
   * created_time is in seconds: status 3600, photos 7200, link 10800, check-in 14400, video 18000,
   * so newest first runs video, check-in, link, photos, status.
   */
  private static final String PHOTOS = "{\"post_id\":\"1002_2002\",\"actor_id\":1002,\"message\":\"Sunset\",\"created_time\":7200,"
      + "\"type\":247,\"likes\":{\"count\":2,\"user_likes\":false,\"can_like\":true},\"comments\":{\"count\":1,\"can_post\":true},"
      + "\"attachment\":{\"name\":\"River walk\",\"href\":\"http://x/photo.php?fbid=3001\",\"caption\":\"\",\"description\":\"\","
      + "\"fb_object_type\":\"photo\",\"fb_object_id\":\"3001\",\"media\":["
      + "{\"type\":\"photo\",\"src\":\"http://x/a_s.jpg\",\"alt\":\"Sunset\",\"photo\":{\"pid\":\"1002_3001\",\"width\":480,\"height\":360}},"
      + "{\"type\":\"photo\",\"src\":\"http://x/b.jpg\",\"alt\":\"Bridge\",\"photo\":{\"pid\":\"1002_3002\",\"width\":240,\"height\":120}}]}}";
  private static final String LINK = "{\"post_id\":\"1003_2003\",\"actor_id\":1003,\"message\":\"Worth a read.\",\"created_time\":10800,"
      + "\"type\":80,\"attachment\":{\"name\":\"Ten small gardens\",\"href\":\"http://example.org/gardens\",\"caption\":\"example.org\","
      + "\"description\":\"Lots to gardens.\",\"fb_object_type\":\"\",\"properties\":[{\"name\":\"Source\",\"text\":\"example.org\"},"
      + "{\"name\":\"\",\"text\":\"skipped\"}],\"media\":[{\"type\":\"link\",\"href\":\"http://example.org/gardens\","
      + "\"src\":\"http://proxy.example/safe.php?d=1&url=http%3A%2F%2Fimg.example%2Fg.png&crop&w=90\",\"alt\":\"Gardens\"}]}}";
  private static final String VIDEO = "{\"post_id\":\"1005_2005\",\"actor_id\":1005,\"message\":\"This made my day\",\"created_time\":18000,"
      + "\"type\":80,\"attachment\":{\"name\":\"Cat\",\"href\":\"http://www.youtube.com/watch?v=abc\",\"caption\":\"www.youtube.com\","
      + "\"description\":\"A clip.\",\"media\":[{\"type\":\"swf\",\"href\":\"http://www.youtube.com/v/abc\",\"src\":\"http://x/t.jpg\"}]}}";
  private static final String CHECKIN = "{\"post_id\":\"1004_2004\",\"actor_id\":1004,\"message\":\"Coffee break\",\"created_time\":14400,"
      + "\"attachment\":{\"name\":\"Cafe\",\"href\":\"http://x/pages/5001\",\"caption\":\"Berlin\",\"description\":\"\","
      + "\"fb_checkin\":{\"checkin_id\":4001,\"timestamp\":14400,\"message\":\"Coffee break\",\"page_id\":5001,\"author_uid\":1004,"
      + "\"coords\":{\"latitude\":52.5203,\"longitude\":13.4049}}}}";
  private static final String STATUS = "{\"post_id\":\"1001_2001\",\"actor_id\":1001,\"message\":\"Half marathon!\",\"created_time\":3600,"
      + "\"type\":46,\"attachment\":{}}";

  private static StreamPost post(String json) {
    return StreamPost.fromJson(new JsonObject(json));
  }

  @Test
  public void streamRowsParseIntoPhotosLinksVideosAndCheckins() {
    StreamPost photos = post(PHOTOS);
    // Seconds become milliseconds: 7200 s gives 7200000.
    assertEquals(7200000L, photos.createdTime);
    assertEquals(PostType.PHOTOS_POSTED, photos.type);
    assertEquals(AttachmentType.PHOTO, photos.attachmentType);
    assertEquals(2, photos.likeCount);
    assertTrue(photos.canLike && !photos.userLikes && photos.canPost);
    assertEquals(2, photos.photos.size());
    Photo first = (Photo) photos.photos.get(0);
    assertEquals("1002_3001", first.photoId);
    assertEquals("http://x/a_n.jpg", first.bigUrl);
    assertEquals(480, first.width);
    assertNull("photos leave no room for a link", photos.link);

    StreamPost link = post(LINK);
    assertEquals(AttachmentType.LINK, link.link.type);
    assertEquals("example.org", link.link.host);
    assertEquals("http://img.example/g.png", link.link.previewUrl);
    // Properties are written as "name: text"; the second one has an empty name and is left out.
    assertEquals("Source: example.org", link.attachProps);
    // The link carries its own type, LINK, while the post-level attachmentType stays OTHER.
    assertEquals(AttachmentType.OTHER, link.attachmentType);

    StreamPost video = post(VIDEO);
    // A media entry of type swf makes the link a video.
    assertEquals(AttachmentType.VIDEO, video.link.type);
    assertEquals("the attachment's page, not the player", "http://www.youtube.com/watch?v=abc", video.link.url);

    StreamPost checkin = post(CHECKIN);
    assertEquals("no type: the check-in makes it one", PostType.CHECKIN, checkin.type);
    assertEquals(5001L, checkin.checkin.pageId);
    assertEquals(14400000L, checkin.checkin.timestamp);
    assertEquals(52.5203, checkin.checkin.latitude, 1e-9);
    assertNull(checkin.link);

    StreamPost status = post(STATUS);
    assertEquals(AttachmentType.OTHER, status.attachmentType);
    assertNull(status.photos);
    assertNull(status.link);
    assertFalse(status.isBlank());
    // With an empty attachment, the message alone is what keeps the status from counting as blank.
    assertTrue(post(STATUS.replace("Half marathon!", "")).isBlank());

    StreamPost postedLink = post("{\"post_id\":\"1_1\",\"actor_id\":1,\"created_time\":1,\"type\":80,\"attachment\":{\"href\":\"http://a.example/\"}}");
    assertEquals("a posted link needs no description", "http://a.example/", postedLink.link.url);
    // The same bare href under type 46 yields no link, so the post type decides whether an href
    // becomes one.
    assertNull(post("{\"post_id\":\"1_1\",\"actor_id\":1,\"created_time\":1,\"type\":46,\"attachment\":{\"href\":\"http://a.example/\"}}").link);
  }

  @Test
  public void postsRoundTripThroughTheSqliteCache() {
    FbDatabaseHelper db = new FbDatabaseHelper(RuntimeEnvironment.getApplication());
    // The rows are saved out of time order, so the newest-first order checked below comes from the
    // read.
    db.savePosts(Arrays.asList(post(PHOTOS), post(LINK), post(CHECKIN), post(STATUS), post(VIDEO)));

    // A null bound reads from the newest post down.
    List posts = db.getPosts(null);
    assertEquals(5, posts.size());
    String[] newestFirst = {"1005_2005", "1004_2004", "1003_2003", "1002_2002", "1001_2001"};
    for (int i = 0; i < newestFirst.length; i++) {
      assertEquals(newestFirst[i], ((StreamPost) posts.get(i)).postId);
    }
    StreamPost video = (StreamPost) posts.get(0);
    assertEquals(AttachmentType.VIDEO, video.link.type);
    assertEquals("www.youtube.com", video.attachCaption);
    StreamPost checkin = (StreamPost) posts.get(1);
    assertEquals(5001L, checkin.checkin.pageId);
    assertEquals(13.4049, checkin.checkin.longitude, 1e-4);
    StreamPost link = (StreamPost) posts.get(2);
    assertEquals("http://example.org/gardens", link.link.url);
    assertEquals(AttachmentType.LINK, link.link.type);
    assertEquals("Lots to gardens.", link.attachDescription);
    StreamPost photos = (StreamPost) posts.get(3);
    assertEquals(AttachmentType.PHOTO, photos.attachmentType);
    assertEquals(PostType.PHOTOS_POSTED, photos.type);
    assertEquals("1002_3002", ((Photo) photos.photos.get(1)).photoId);
    assertEquals(120, ((Photo) photos.photos.get(1)).height);
    assertTrue(photos.canLike && photos.canPost);
    StreamPost status = (StreamPost) posts.get(4);
    assertNull(status.photos);
    assertNull(status.link);
    assertNull(status.checkin);
    assertEquals("Half marathon!", status.message);

    // A post already stored only takes new counts.
    StreamPost liked = post(PHOTOS.replace("Sunset\",\"created", "Changed\",\"created"));
    liked.likeCount = 3;
    liked.userLikes = true;
    db.savePosts(Arrays.asList(liked));
    StreamPost again = db.getPost("1002_2002");
    assertEquals(3, again.likeCount);
    assertTrue(again.userLikes);
    assertEquals("Sunset", again.message);
    assertEquals(2, again.photos.size());

    // Pages: strictly older than the bound, at most 45.
    List older = db.getPosts(Long.valueOf(10800000L));
    assertEquals(2, older.size());
    assertEquals("1002_2002", ((StreamPost) older.get(0)).postId);
    List many = new ArrayList();
    for (int i = 0; i < 50; i++) {
      // Fifty statuses with ids 9_0 to 9_49 at 100 to 149 s, all older than the five earlier
      // posts, push the stored count past 45.
      many.add(post(STATUS.replace("1001_2001", "9_" + i).replace(":3600", ":" + (100 + i))));
    }
    db.savePosts(many);
    assertEquals(45, db.getPosts(null).size());
  }

  @Test
  public void feedPagesAskForTheRightTimeBounds() {
    User actor = new User();
    // uid 7 matches the actor_id that status() writes into every generated row.
    actor.uid = 7;
    actor.displayName = "Actor";
    UserCache.putCached(actor);
    FakeServerApp app = new FakeServerApp();
    // s runs from 1100 down to 901, giving 200 rows, newest first as the fake server expects; row
    // i is at 1100 - i seconds.
    for (int s = 1100; s >= 901; s--) {
      app.server.add(status("7_" + s, s));
    }
    PostStream stream = app.getPostStream();
    // Seeds the stream with the older half, rows 100 to 199, at 1000 down to 901 s.
    stream.addPosts(new ArrayList(app.server.subList(100, 200)));
    assertEquals(Long.valueOf(1000000L), stream.getNewestTime());

    // A refresh pages back from the newest post until it meets the newest one it had.
    new NewsStreamLoader(stream, app, true, false).doWork();
    // The bounds show pages of 45. The first page takes the newest 45 rows above 1000, 1100..1056;
    // each next page asks below the oldest row so far: 1055..1011, then 1010..966. That last page
    // reaches 1000, the newest row held, so paging stops with all 200 rows.
    assertEquals(Arrays.asList(">1000", "<1056", "<1011"), app.requests);
    assertEquals(200, stream.size());
    // The last of the 200 is the newest post, so the stream keeps posts oldest first.
    assertEquals(1100000L, ((StreamPost) stream.getPosts().get(199)).createdTime);

    // Scrolling to the end asks for what is older than the oldest post held.
    app.requests.clear();
    new NewsStreamLoader(stream, app, false, false).doWork();
    // The oldest post held is at 901 s, and the fake server has nothing older.
    assertEquals(Arrays.asList("<901"), app.requests);
  }

  @Test
  public void aLoaderInterruptedWhileBackingOffStops() throws Exception {
    FakeServerApp app = new FakeServerApp() {
      @Override
      public List getStreamPosts(Long source, Long boundingTime, boolean isAfter, Integer limit) {
        // Every request fails, so the loader enters its back-off wait instead of finishing.
        throw new IllegalStateException("no server");
      }
    };
    NewsStreamLoader loader = new NewsStreamLoader(app.getPostStream(), app, true, false);
    loader.start();
    // Polls until the thread is in a timed wait, so the interrupt lands during the back-off and
    // not before it starts.
    while (loader.getState() != Thread.State.TIMED_WAITING) {
      Thread.sleep(10);
    }
    // As logout and shutdown do: the loader waits out its back-off and stops.
    FbWorker.interruptAll();
    // The 3-second cap keeps a loader that ignores the interrupt from hanging the test; isAlive
    // then gives the verdict.
    loader.join(3000);
    assertFalse(loader.isAlive());
  }

  private static StreamPost status(String id, long seconds) {
    // ":3600" occurs only in created_time and "1001," only in actor_id, so each replace changes
    // just the intended field.
    return post(STATUS.replace("1001_2001", id).replace("1001,", "7,").replace(":3600", ":" + seconds));
  }

  /** The application with a server in memory: stream rows newest first, and the bounds each request asked for. */
  static class FakeServerApp extends FBApplication {
    /**
     * Rows newest first; getStreamPosts relies on that order when it fills a page.
     */
    final List<StreamPost> server = new ArrayList<>();
    final List<String> requests = new ArrayList<>();

    @Override
    public List getStreamPosts(Long source, Long boundingTime, boolean isAfter, Integer limit) {
      // Bounds are logged in seconds: 1000000 ms is recorded as ">1000".
      requests.add((isAfter ? ">" : "<") + boundingTime / 1000);
      List page = new ArrayList();
      for (StreamPost p : server) {
        long s = p.createdTime / 1000;
        // The first rows past the bound win, up to limit, so a newer-than request gets the newest
        // rows above the bound, not those just after it. limit must not be null, since it is
        // unboxed here.
        if (page.size() < limit && (isAfter ? s > boundingTime / 1000 : s < boundingTime / 1000)) {
          page.add(p);
        }
      }
      return page;
    }

    @Override
    public FbDatabaseHelper getDatabaseHelper() {
      // Every FakeServerApp uses the Robolectric application's database helper, so it shares that
      // cache.
      return ((FBApplication) RuntimeEnvironment.getApplication()).getDatabaseHelper();
    }

    @Override
    public void saveStreamPosts(List posts) {
    }
  }
}
