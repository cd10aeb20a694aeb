/*
 * Follows one data-set post, 1002_2002, from the feed into its details screen and on to the list
 * of who liked it, checking the screen against the server through fql queries. Comments, likes and
 * likers all arrive asynchronously, so each check waits with await. Screens started by an intent
 * are built with next, and actionBarMenu finds the likers screen's search field by walking the
 * view tree.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import unnamed.User;

/** Job: a post's details, its comments and likes. */
public class PostDetailsTest extends NewsTestBase {

  @Test
  public void postDetailsShowCommentsLikesCommentsAndLeadOn() throws Exception {
    MainActivity main = signIn();
    final ListView feed = MainActivity.getStreamFragment(main).getListView();
    // With nothing seeded, the feed holds just the data set's seven posts.
    await("feed", () -> feed.getAdapter().getCount() == 7);
    View row = shown(feed, "1002_2002");
    feed.performItemClick(row, indexOf(feed, "1002_2002"), 0);
    final PostDetailsActivity details = next(main, PostDetailsActivity.class);

    assertEquals("Sunset at the river", text(details.getWindow().getDecorView(), R.id.actionMessage));
    // This photo post carries two photos.
    assertEquals(2, ((ViewGroup) details.findViewById(R.id.photoGrid)).getChildCount());
    final ViewGroup comments = (ViewGroup) details.findViewById(R.id.comments);
    await("comments", () -> comments.getChildCount() == 1);
    assertEquals("Tomas Novak", text(comments.getChildAt(0), R.id.name));
    assertEquals("Beautiful light.", text(comments.getChildAt(0), R.id.comment));

    // Like
    shadowOf(details).clickMenuItem(2);
    final TextView likes = (TextView) details.findViewById(R.id.actionLikesCount);
    await("like", () -> likes.getText().toString().equals("3 people like this"));
    assertTrue(fql("SELECT user_id FROM like WHERE post_id = '1002_2002'").contains("1000"));

    // An empty comment is not sent; a written one is, and shows with its author.
    View input = details.findViewById(R.id.commentInput);
    // Sent while the input is empty; the later count of two comments shows this click added none.
    input.findViewById(R.id.chat_send).performClick();
    ((EditText) input.findViewById(R.id.chat_input)).setText("Lovely colours");
    input.findViewById(R.id.chat_send).performClick();
    await("new comment", () -> comments.getChildCount() == 2);
    assertEquals("Mara Lindqvist", text(comments.getChildAt(1), R.id.name));
    assertEquals("Lovely colours", text(comments.getChildAt(1), R.id.comment));
    String stored = fql("SELECT fromid, text FROM comment WHERE post_id = '1002_2002'");
    // Splitting on "text" gives three pieces only when exactly two comments are stored: the
    // existing one and the new one.
    assertTrue(stored, stored.contains("\"Lovely colours\"") && stored.split("\"text\"").length == 3);

    // A comment's author opens the profile.
    comments.getChildAt(0).performClick();
    // The first comment is Tomas Novak's, friend id 1004.
    assertEquals(1004L, shadowOf(details).getNextStartedActivity().getLongExtra("friend_id", 0));

    // Share
    shadowOf(details).clickMenuItem(3);
    Intent share = shadowOf(details).getNextStartedActivity();
    assertEquals(UpdateStatusActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("1002_2002", share.getStringExtra("postId"));

    // The likes count lists who liked it, with a search filter.
    likes.performClick();
    ViewPostLikesActivity likers = next(details, ViewPostLikesActivity.class);
    final ListView people = (ListView) likers.findViewById(android.R.id.list);
    // Three likers, counting the like just added; Anna Berger sorts first.
    await("likers", () -> people.getAdapter().getCount() == 3);
    assertEquals("Anna Berger", ((User) people.getAdapter().getItem(0)).displayName);
    // Item 0 of the action bar menu is the search action, whose view holds the input. The filter
    // "tom" leaves only Tomas Novak.
    EditText search = (EditText) actionBarMenu(likers).findItem(0).getActionView().findViewById(R.id.seach_input);
    search.setText("tom");
    await("filtered likers", () -> people.getAdapter().getCount() == 1);
    assertEquals("Tomas Novak", ((User) people.getAdapter().getItem(0)).displayName);
  }

  /** The menu the action bar shows, as the user sees it. */
  private static android.view.Menu actionBarMenu(Activity activity) {
    // Breadth-first search from the decor view. It returns the first ActionMenuView found and
    // fails the test if there is none.
    java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
    views.add(activity.getWindow().getDecorView());
    while (!views.isEmpty()) {
      View v = views.poll();
      if (v instanceof android.widget.ActionMenuView) {
        return ((android.widget.ActionMenuView) v).getMenu();
      }
      if (v instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
      }
    }
    throw new AssertionError("no action bar menu");
  }
}
