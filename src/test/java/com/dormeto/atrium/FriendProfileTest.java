/*
 * Walks through a friend's profile pager and then one's own. For friend 1002 it checks the about
 * page, the chat button and menu item, the timeline row that opens post details, and the photo
 * grid that opens the viewer at the tapped index. It then posts a hundred statuses over HTTP and
 * opens the own profile from the sidebar title. There it checks the hidden chat controls, the
 * shown quotes, the loading of older posts at the timeline's end and the share entry in a video's
 * context menu. The helpers find pages by their pager tag and tap the page indicator near its
 * edges.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StreamPost;

public class FriendProfileTest extends PeopleScreensTest {

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static View page(FriendProfileActivity profile, int position) {
    // FragmentPagerAdapter tags each page fragment with android:switcher, the pager id and the
    // position, so pages are found without the adapter; findFragmentByTag returns null for a page
    // not yet created.
    Fragment f = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    return f.getView();
  }

  /** Taps the page indicator's left or right third. */
  private static void tapIndicator(FriendProfileActivity profile, boolean right) {
    View titles = profile.findViewById(R.id.titles);
    // Two pixels in from either edge and five down; a drag that starts and ends at one point acts
    // as a tap, e.g. a 300-wide indicator is tapped at x 298 or 2.
    float x = right ? titles.getWidth() - 2 : 2;
    drag(titles, x, 5, x, 5);
  }

  private void postStatus(String message) throws Exception {
    // Posts straight to the server's feed endpoint with the session token, outside the app, so the
    // own timeline gets over a hundred posts.
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/me/feed").openConnection();
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(("access_token=" + server.accessToken() + "&message=" + URLEncoder.encode(message, "UTF-8")).getBytes("UTF-8"));
    }
    assertEquals(200, c.getResponseCode());
  }

  @Test
  public void profilePagesOpenChatPostsPhotosAndVideos() throws Exception {
    MainActivity main = signedInMain();
    FriendProfileActivity jonas = open(FriendProfileActivity.class, FriendProfileActivity.newIntent(main, 1002));
    ViewPager pager = (ViewPager) jonas.findViewById(R.id.pager);

    // About opens first.
    assertEquals(1, pager.getCurrentItem());
    View about = page(jonas, 1);
    assertEquals("He was born on January 27, 1985", text(about, R.id.friend_birthdate));
    assertEquals("Potsdam, Germany", text(about, R.id.friend_location));
    assertEquals("Married", text(about, R.id.friend_relationship));
    assertEquals("http://jonas.example.org", text(about, R.id.friend_website));
    assertEquals(View.GONE, about.findViewById(R.id.friend_quotes).getVisibility());
    ImageView avatar = (ImageView) about.findViewById(R.id.profile_avatar);
    // The avatar loads in the background; a BitmapDrawable in the view means it has been set.
    waitFor("Jonas's picture", () -> avatar.getDrawable() instanceof BitmapDrawable);
    about.findViewById(R.id.chat_btn).performClick();
    Intent chat = nextStarted(jonas);
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals(Long.valueOf(1002), chat.getSerializableExtra("userId"));
    // The options item with id 2 also starts a chat, with the same user id.
    optionsMenu(jonas).performIdentifierAction(2, 0);
    assertEquals(Long.valueOf(1002), nextStarted(jonas).getSerializableExtra("userId"));

    // The indicator's left third goes to the timeline.
    tapIndicator(jonas, false);
    assertEquals(0, pager.getCurrentItem());
    ListView timeline = (ListView) page(jonas, 0).findViewById(android.R.id.list);
    waitFor("Jonas's posts", () -> timeline.getAdapter().getCount() == 1);
    clickRow(timeline, 0);
    Intent post = nextStarted(jonas);
    assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
    assertEquals("1002_2002", post.getStringExtra("postId"));

    // Two right taps from page 0 reach page 2, the photos.
    tapIndicator(jonas, true);
    tapIndicator(jonas, true);
    assertEquals(2, pager.getCurrentItem());
    GridView photos = (GridView) page(jonas, 2).findViewById(R.id.grid);
    waitFor("Jonas's photos", () -> photos.getAdapter().getCount() == 2);
    // The cell for position 1 is built through the adapter, so the click does not depend on the
    // grid having laid it out.
    photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
    Intent viewer = nextStarted(jonas);
    assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(1, viewer.getIntExtra("extraCurrentPhotoIndex", -1));

    // The sidebar title opens one's own profile: no chat, quotes shown, own videos and a timeline
    // that loads older posts at its end.
    for (int i = 0; i < 100; i++) {
      postStatus("Note " + i);
    }
    MainActivity.getSidebarMenu(main).findViewById(R.id.title).performClick();
    Intent own = nextStarted(main);
    // The sidebar title starts the profile of the signed-in user, id 1000.
    assertEquals(1000L, own.getLongExtra("friend_id", 0));
    FriendProfileActivity mara = open(FriendProfileActivity.class, own);
    assertEquals("Less, but better.", text(page(mara, 1), R.id.friend_quotes));
    assertEquals(View.INVISIBLE, page(mara, 1).findViewById(R.id.chat_btn).getVisibility());
    assertNull(optionsMenu(mara).findItem(2));

    tapIndicator(mara, false);
    ListView ownPosts = (ListView) page(mara, 0).findViewById(android.R.id.list);
    // The hundred new notes fill the first load; selecting row 99, the last one, loads older
    // posts, which adds two for 102 in all, the oldest at index 101.
    waitFor("the newest 100 posts", () -> ownPosts.getAdapter().getCount() == 100);
    ownPosts.setSelection(99);
    waitFor("older posts", () -> ownPosts.getAdapter().getCount() == 102);
    assertEquals("1000_2007", ((StreamPost) ownPosts.getAdapter().getItem(101)).postId);

    ViewPager marasPager = (ViewPager) mara.findViewById(R.id.pager);
    // Page 3 holds the videos grid, so the pager is moved there directly.
    marasPager.setCurrentItem(3);
    GridView videos = (GridView) page(mara, 3).findViewById(R.id.grid);
    // Both the item and its laid-out child are awaited, since the context menu is opened on the
    // child view.
    waitFor("Mara's video", () -> videos.getAdapter().getCount() == 1 && videos.getChildCount() == 1);
    videos.showContextMenuForChild(videos.getChildAt(0));
    // The first entry of the video's context menu starts the status screen with the video's link.
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    Intent share = nextStarted(mara);
    assertEquals(UpdateStatusActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("http://www.youtube.com/watch?v=st4nd1n0002", share.getStringExtra("link"));
  }
}
