/*
 * Checks the chat action on the chats tab. It starts a friend picker, whose search box narrows
 * eleven friends by name prefix and brings them all back when cleared. Picking a friend finishes
 * the picker with result code 1, which the main screen turns into a chat with that friend.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormeto.atrium.ui.FriendsListFragment;

import java.util.Arrays;

import org.junit.Test;

public class FriendPickerTest extends PeopleScreensTest {

  @Test
  public void chatItemPicksAFriendAndOpensAChatWithThem() throws Exception {
    MainActivity main = signedInMain();
    // Navigation item 2 is the chats tab, whose options menu holds the item with id 4.
    main.getSupportActionBar().setSelectedNavigationItem(2);
    optionsMenu(main).performIdentifierAction(4, 0);
    Intent pick = nextStarted(main);
    assertEquals(FriendPickerActivity.class.getName(), pick.getComponent().getClassName());

    FriendPickerActivity picker = open(FriendPickerActivity.class, pick);
    ListView list = ((FriendsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.friends_list)).getListView();
    waitFor("the friends", () -> list.getAdapter().getCount() == 11);
    View search = optionsMenu(picker).getItem(0).getActionView();
    EditText input = (EditText) search.findViewById(R.id.seach_input);
    // A one-letter and a two-letter query give the same single match, and clearing the box in
    // between must bring back all eleven.
    input.setText("S");
    waitFor("friends named S*", () -> rowNames(list).equals(Arrays.asList("Sofia Reyes")));
    input.setText("");
    waitFor("all friends again", () -> list.getAdapter().getCount() == 11);
    input.setText("So");
    waitFor("friends named So*", () -> rowNames(list).equals(Arrays.asList("Sofia Reyes")));

    clickRow(list, 0);
    assertTrue(picker.isFinishing());
    assertEquals(1, shadowOf(picker).getResultCode());
    // receiveResult hands the picker's code and data to the main screen's onActivityResult, which
    // must then start the chat with user 1005.
    shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    Intent chat = nextStarted(main);
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals(Long.valueOf(1005), chat.getSerializableExtra("userId"));
  }
}
