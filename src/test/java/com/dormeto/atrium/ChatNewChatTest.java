/*
 * Walks through starting a new chat from the chats tab. The menu item opens FriendPickerActivity
 * for a result. Picking Tomas returns result code 1, and feeding that result back to MainActivity
 * opens ChatActivity with Tomas's user.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import com.dormeto.atrium.ui.ChatFragment;
import com.dormeto.atrium.ui.FriendsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

public class ChatNewChatTest extends ChatStandInTest {

  @Test
  public void chatItemPicksFriendAndOpensChatWithThem() throws Exception {
    MainActivity main = signedIn();
    chatsTab(main, 2);
    // Drains any activities MainActivity started earlier for a result, so the next one read comes
    // from the menu tap.
    while (shadowOf(main).getNextStartedActivityForResult() != null) {
    }
    RoboMenu menu = new RoboMenu(main);
    // The panel menu is filled by hand, because Robolectric has no action bar to build it.
    main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu); // as the action bar builds it
    ((RoboMenuItem) menu.findItem(4)).click();
    ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(FriendPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

    FriendPickerActivity picker = Robolectric.buildActivity(FriendPickerActivity.class, pick.intent).setup().get();
    ListView friends = ((FriendsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.friends_list)).getListView();
    waitFor("friends", () -> {
      // The rows are repopulated on every poll, since the friends list fills in after the picker
      // is set up.
      shadowOf(friends).populateItems();
      return shadowOf(friends).findIndexOfItemContainingText("Tomas") >= 0;
    });
    shadowOf(friends).performItemClick(shadowOf(friends).findIndexOfItemContainingText("Tomas"));
    assertEquals(1, shadowOf(picker).getResultCode());

    // The picker's own result code and intent go back to MainActivity against the original request
    // intent.
    shadowOf(main).receiveResult(pick.intent, 1, shadowOf(picker).getResultIntent());
    Intent next = shadowOf(main).getNextStartedActivity();
    ChatActivity chat = open(next).get();
    assertEquals(1004L, ChatFragment.getChatSession(ChatActivity.getChatFragment(chat)).user.uid);
    assertEquals("Tomas", ChatFragment.getChatSession(ChatActivity.getChatFragment(chat)).user.firstName);
  }
}
