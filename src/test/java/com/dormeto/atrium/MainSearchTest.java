/*
 * Checks search on the main screen. The friends tab's search box narrows the list by name prefix,
 * and cancel restores all eleven. A MainSearchProvider, driven directly, filters the stream to one
 * post and the chats to one thread. Each list is restored when the search is cancelled.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import unnamed.MainSearchProvider;
import unnamed.MessageThread;
import unnamed.StreamPost;
import unnamed.SearchProvider;

public class MainSearchTest extends PeopleScreensTest {

  @Test
  public void searchFiltersStreamFriendsAndChatsAndCancelRestoresThem() throws Exception {
    MainActivity main = signedInMain();
    // Navigation item 1 is the friends tab; its full list is awaited before any query.
    main.getSupportActionBar().setSelectedNavigationItem(1);
    ListView friends = MainActivity.getFriendsFragment(main).getListView();
    waitFor("the friends list", () -> friends.getAdapter().getCount() == 11);

    // The friends tab carries the search box.
    View search = optionsMenu(main).findItem(3).getActionView();
    ((EditText) search.findViewById(R.id.seach_input)).setText("Ke");
    waitFor("friends named Ke*", () -> rowNames(friends).equals(Arrays.asList("Jonas Keller")));
    ((EditText) search.findViewById(R.id.seach_input)).setText("K");
    waitFor("friends named K*", () -> rowNames(friends).equals(Arrays.asList("Jonas Keller")));
    search.findViewById(R.id.search_cancel_btn).performClick();
    waitFor("all friends again", () -> friends.getAdapter().getCount() == 11);

    // The same provider narrows whichever list the pager shows.
    SearchProvider provider = new MainSearchProvider(main);
    main.getSupportActionBar().setSelectedNavigationItem(0);
    ListView stream = MainActivity.getStreamFragment(main).getListView();
    waitFor("the stream", () -> stream.getAdapter().getCount() == 7);
    // The query keeps one of the seven posts, the one with id 1001_2001.
    provider.onQueryChanged("Anna");
    waitFor("Anna's posts", () -> stream.getAdapter().getCount() == 1
        && ((StreamPost) stream.getAdapter().getItem(0)).postId.equals("1001_2001"));
    provider.onSearchCancelled();
    waitFor("the whole stream", () -> stream.getAdapter().getCount() == 7);

    main.getSupportActionBar().setSelectedNavigationItem(2);
    ListView chats = MainActivity.getChatsFragment(main).getListView();
    waitFor("the chats", () -> chats.getAdapter().getCount() == 2);
    // Lowercase jo still matches the thread with user 1002, so chat search ignores case.
    provider.onQueryChanged("jo");
    waitFor("Jonas's chat", () -> chats.getAdapter().getCount() == 1
        && ((MessageThread) chats.getAdapter().getItem(0)).user.uid == 1002);
    provider.onSearchCancelled();
    waitFor("both chats", () -> chats.getAdapter().getCount() == 2);
  }
}
