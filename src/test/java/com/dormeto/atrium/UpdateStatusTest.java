/*
 * Follows three ways of reaching the status screen and posts one update end to end. After sign-in,
 * the sidebar item and the news bottom bar are checked only for the activity they start. A
 * text/plain ACTION_SEND then goes from Launcher through MainActivity to UpdateStatusActivity,
 * where a smiley is added through SmileyPickerActivity's result and the post is sent. The stored
 * post is read back with an FQL query, and after a refresh the news list must show it as its top
 * row.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Smiley;

/** Job: status updates from the sidebar, the news bottom bar and shared text. */
public class UpdateStatusTest extends NewsTestBase {

  @Test
  public void statusUpdatesFromSharedTextSidebarAndBottomBarArePosted() throws Exception {
    MainActivity main = signIn();
    main.findViewById(R.id.sidebar_menu_update_status).performClick();
    assertEquals(UpdateStatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    main.findViewById(R.id.new_post).performClick();
    assertEquals(UpdateStatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    // Text shared with the app goes through the launcher and the main screen to the status screen as the link.
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://example.org/news");
    Launcher launcher = Robolectric.buildActivity(Launcher.class, send).setup().get();
    MainActivity shared = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    final UpdateStatusActivity status = next(shared, UpdateStatusActivity.class);
    EditText message = (EditText) status.findViewById(R.id.message);
    message.setText("Good read");
    // The cursor goes to the end so the smiley lands after the typed text, giving message, space,
    // code, space.
    message.setSelection(message.length());

    status.findViewById(R.id.smiley).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(status).getNextStartedActivityForResult();
    SmileyPickerActivity picker = Robolectric.buildActivity(SmileyPickerActivity.class, pick.intent).setup().get();
    GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.smiley_grid);
    // Position 0 picks the first smiley, and its code is read from the same adapter item to build
    // the expected text.
    grid.performItemClick(null, 0, 0);
    String code = ((Smiley) grid.getAdapter().getItem(0)).code;
    // The picker's result code and intent are handed back to the status screen by hand.
    shadowOf(status).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    assertEquals("Good read " + code + " ", message.getText().toString());

    status.findViewById(R.id.postBtn).performClick();
    await("posted", status::isFinishing);
    // The reply must contain both the message with the smiley and the shared link.
    String stored = fql("SELECT message, attachment FROM stream WHERE actor_id = me() AND type = 80");
    assertTrue(stored, stored.contains("Good read " + code) && stored.contains("http://example.org/news"));

    // It shows in the feed after a refresh.
    final ListView list = MainActivity.getStreamFragment(shared).getListView();
    await("feed", () -> list.getAdapter().getCount() >= 7);
    // After the refresh from menu item 2, the wait for exactly 8 rows expects the new post to have
    // been added to the list.
    shadowOf(shared).clickMenuItem(2);
    await("new post in the feed", () -> list.getAdapter().getCount() == 8);
    idleLayout(list);
    // The newest post sits in row 0, and its message holds only the typed text and smiley, not the
    // link.
    assertEquals("Good read " + code, text(row(list, 0), R.id.actionMessage));
  }
}
