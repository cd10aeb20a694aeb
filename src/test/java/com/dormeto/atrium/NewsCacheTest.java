package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.UserCache;

/** Job: the news feed is kept in SQLite and shown from it on the next start. */
public class NewsCacheTest extends NewsTestBase {

  @Test
  public void feedIsShownFromTheCacheOnTheNextStart() throws Exception {
    MainActivity first = signIn();
    final ListView firstList = MainActivity.getStreamFragment(first).getListView();
    waitForSettledLogin();
    await("feed", () -> firstList.getAdapter().getCount() == 7);
    first.finish();

    // The next start, offline: a new process has nothing in memory (the models are emptied as
    // logoutAndReset does, the SQLite cache kept), and no server is in reach.
    app.shutdown();
    app.getPostStream().clear();
    app.getFriendsListModel().clear();
    app.getChatStore().clear();
    UserCache.clear();
    app.setCurrentUser(null);
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    System.setProperty("atrium.server", "127.0.0.1:1:1");

    Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    final ListView list = MainActivity.getStreamFragment(main).getListView();
    await("cached feed", () -> list.getAdapter().getCount() == 7);
    idleLayout(list);
    assertEquals("Trying out the new app today.", text(row(list, 0), R.id.actionMessage));
    assertEquals("Mara Lindqvist", text(row(list, 0), R.id.actorName));
    View photoRow = shown(list, "1002_2002");
    assertEquals("Jonas Keller", text(photoRow, R.id.actorName));
    assertEquals(View.VISIBLE, photoRow.findViewById(R.id.photo).getVisibility());
    assertEquals("Ten small gardens in the city", text(shown(list, "1003_2003"), R.id.linkName));
  }
}
