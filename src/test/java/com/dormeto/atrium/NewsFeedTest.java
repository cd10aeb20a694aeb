/*
 * Drives the news feed tab end to end against the local HTTP server: it seeds posts with
 * graphPost, signs in, waits on the feed adapter's count, scrolls to the end to load older posts,
 * refreshes from the options menu and taps a row. Waiting goes through await, which also runs the
 * main looper's clock. Scrolling goes through shown, which finds a row by reading each adapter
 * item's postId. The count checks depend on order: 45 seeded posts fill the first page, the data
 * set's seven older posts follow, and one fresh post brings the total to 53.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

/** Job: the news feed tab, from sign-in to a post's details. */
public class NewsFeedTest extends NewsTestBase {

  @Test
  public void newsFeedShowsPostsRefreshesPagesAndOpensAPost() throws Exception {
    // Seeds Note 0 to Note 43, which is 44 posts in the same few seconds.
    for (int i = 0; i < 44; i++) {
      graphPost("me/feed", "message=Note+" + i);
    }
    // Note 44 goes in a later whole second than every other seeded post, so it sorts first in the
    // feed.
    nextSecond();
    graphPost("me/feed", "message=Note+44");
    MainActivity main = signIn();
    final ListView list = MainActivity.getStreamFragment(main).getListView();
    // The 44 looped posts plus Note 44 make 45; the data set's posts have not been paged in yet.
    await("first page of the feed", () -> list.getAdapter().getCount() == 45);
    assertEquals("Note 44", text(row(list, 0), R.id.actionMessage));
    assertEquals("Mara Lindqvist", text(row(list, 0), R.id.actorName));
    assertEquals("Less than a minute ago", text(row(list, 0), R.id.actionTimestamp));

    // The end of the list loads the older posts: the data set's seven.
    list.setSelection(44);
    // Selecting the last row pages in the older posts: 45 + 7 = 52.
    await("older posts", () -> list.getAdapter().getCount() == 52);
    View photoRow = shown(list, "1002_2002");
    assertEquals("Jonas Keller", text(photoRow, R.id.actorName));
    assertEquals("Sunset at the river", text(photoRow, R.id.actionMessage));
    assertEquals("2", text(photoRow, R.id.actionLikesCount));
    assertEquals("1", text(photoRow, R.id.actionCommentsCount));
    // The row is looked up again on each poll, since the ListView may bind a different child view
    // for the post between layouts.
    await("photo", () -> shownBitmap(shown(list, "1002_2002"), R.id.photo));
    View linkRow = shown(list, "1003_2003");
    assertEquals(View.VISIBLE, linkRow.findViewById(R.id.link).getVisibility());
    assertEquals("Ten small gardens in the city", text(linkRow, R.id.linkName));
    assertEquals("example.org", text(linkRow, R.id.linkHref));
    await("link picture", () -> shownBitmap(shown(list, "1003_2003"), R.id.linkThumbnail));
    View checkinRow = shown(list, "1004_2004");
    assertEquals("Tomas Novak", text(checkinRow, R.id.actorName));
    assertEquals("Coffee break", text(checkinRow, R.id.actionMessage));

    // Refresh brings a post made since.
    nextSecond();
    graphPost("me/feed", "message=Fresh+news");
    // Menu item 2 is the refresh; the one new post brings the count from 52 to 53.
    shadowOf(main).clickMenuItem(2);
    await("refreshed feed", () -> list.getAdapter().getCount() == 53);
    list.setSelection(0);
    // row(list, 0) only gives the top post once layout has settled after the scroll.
    idleLayout(list);
    assertEquals("Fresh news", text(row(list, 0), R.id.actionMessage));

    // A tap opens the post's details.
    list.performItemClick(row(list, 0), 0, 0);
    // The started intent is only inspected; the details screen is never built here.
    Intent details = shadowOf(main).getNextStartedActivity();
    assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
    // Fresh news was posted as the signed-in user, so its id starts with that user's 1000_.
    assertTrue(details.getStringExtra("postId").startsWith("1000_"));
  }

  /**
   * Counts as loaded only when the ImageView holds a BitmapDrawable with a non-null bitmap; no
   * drawable, or any other drawable type, reads as not yet loaded.
   */
  private static boolean shownBitmap(View row, int id) {
    Drawable picture = ((ImageView) row.findViewById(id)).getDrawable();
    return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null;
  }
}
