/*
 * Covers the friends tab and the friends model behind it. The first test reads the grouped rows of
 * a signed-in main screen and a row's status, presence mark and avatar. It then changes presence
 * through the server, expects friends to move between the online and offline groups, and opens a
 * profile with a tap. The other tests parse users from JSON and feed a bare model through
 * enqueueUpdate messages that add friends and change presence. They also toggle a group's
 * collapse, with the list rebuilt through notifyDataSetChanged.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import org.jivesoftware.smack.packet.Presence;

import unnamed.FriendsListAdapter;
import unnamed.FriendsListModel;
import unnamed.FriendsMessage;
import unnamed.FriendsMessageType;
import unnamed.JsonObject;
import unnamed.User;
import unnamed.UserCache;

public class FriendsListTest extends PeopleScreensTest {

  @Test
  public void friendsTabGroupsFriendsFollowsPresenceAndOpensProfile() throws Exception {
    MainActivity main = signedInMain();
    main.getSupportActionBar().setSelectedNavigationItem(1);
    ListView list = MainActivity.getFriendsFragment(main).getListView();
    // Rows flatten headers and names: a requests group, a dash row as separator, then the online
    // and offline groups, each sorted by display name.
    assertEquals(Arrays.asList("FRIEND REQUESTS", "Paul Meyer", "-", "ONLINE", "Anna Berger", "Jonas Keller", "Tomas Novak",
        "-", "OFFLINE", "Lena Vogt", "Sofia Reyes"), rowNames(list));

    // A row shows the friend's status, presence and, once loaded, the avatar.
    View anna = list.getAdapter().getView(4, null, list);
    assertEquals("Half marathon done!", ((TextView) anna.findViewById(R.id.status)).getText().toString());
    assertEquals(View.VISIBLE, anna.findViewById(R.id.online).getVisibility());
    assertEquals("Hi! We met at the climbing gym.",
        ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.status)).getText().toString());
    // The avatar is fetched in the background into the user cache; a row built afterwards must
    // show that very bitmap, hence assertSame.
    waitFor("Anna's avatar", () -> UserCache.getCached(1001).avatars != null);
    ImageView avatar = list.getAdapter().getView(4, null, list).findViewById(R.id.icon);
    assertSame(UserCache.getCached(1001).avatars.small, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

    // The chat server reports Lena online and Anna gone.
    http("/standin/presence?uid=1003&available=true");
    http("/standin/presence?uid=1001&available=false");
    // User 1003 joins the online group between the others by name, and user 1001 moves to the
    // offline group ahead of the remaining name.
    waitFor("Lena online and Anna offline", () -> rowNames(list).equals(Arrays.asList("FRIEND REQUESTS", "Paul Meyer", "-",
        "ONLINE", "Jonas Keller", "Lena Vogt", "Tomas Novak", "-", "OFFLINE", "Anna Berger", "Sofia Reyes")));
    // rowOf finds positions by name, since they shift whenever groups change.
    assertEquals(View.INVISIBLE, list.getAdapter().getView(rowOf(list, "Anna Berger"), null, list)
        .findViewById(R.id.online).getVisibility());

    clickRow(list, rowOf(list, "Jonas Keller"));
    Intent profile = nextStarted(main);
    assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
    assertEquals(1002L, profile.getLongExtra("friend_id", 0));
  }

  @Test
  public void userParsing() {
    User u = User.fromJson(new JsonObject("{\"uid\":42,\"first_name\":\"Ada\",\"last_name\":\"Lovelace\","
        + "\"status\":{\"message\":\"Counting\"},\"birthday_date\":\"12/10/1815\",\"sex\":\"female\",\"pic\":\"p.png\","
        + "\"pic_big\":\"big.png\",\"quotes\":\"null\",\"website\":null,\"relationship_status\":\"Married\","
        + "\"current_location\":{\"name\":\"London, United Kingdom\"}}"));
    assertEquals("Ada Lovelace", u.displayName);
    // The jid is the uid after a minus sign at the chat domain; parseUserId reverses it and also
    // accepts bare digits.
    assertEquals("-42@chat.facebook.com", u.jid);
    assertEquals(42L, User.parseUserId(u.jid));
    assertEquals(42L, User.parseUserId("42"));
    // The status is read from an object's message here and from a plain string in the second user.
    assertEquals("Counting", u.status);
    assertEquals("p.png", u.photoUrl);
    // The string null is read as no value, like the JSON null given for website.
    assertNull(u.quotes);
    assertNull(u.website);
    assertEquals("Married", u.relationship);
    assertEquals("London, United Kingdom", u.location);
    // Date.getYear counts from 1900, so 1815 is expected as -85.
    assertEquals(1815 - 1900, u.birthDate.getYear());

    User plain = User.fromJson(new JsonObject("{\"uid\":7,\"first_name\":\"Bo\",\"status\":\"Here\",\"pic_big\":\"big.png\"}"));
    assertEquals("Bo", plain.displayName);
    assertEquals("Here", plain.status);
    // Without pic the big picture's URL becomes the photo URL.
    assertEquals("big.png", plain.photoUrl);
    assertFalse(plain.isOnline());
    // Prefix matching ignores case: b matches Bo.
    assertTrue(plain.matchesPrefix("b"));
  }

  /**
   * Builds a user from minimal JSON and sets its presence directly; null is passed for a user with
   * no presence.
   */
  private static User user(long uid, String first, String last, Presence presence) {
    User u = User.fromJson(new JsonObject("{\"uid\":" + uid + ",\"first_name\":\"" + first + "\",\"last_name\":\"" + last + "\"}"));
    u.presence = presence;
    return u;
  }

  @Test
  public void groupingPutsOnlineAndAwayFirstSkipsOneselfAndCollapsesOnHeaderTap() {
    FriendsListModel model = new FriendsListModel(app);
    model.setGroupNames(app.getResources());
    // With current user id 1 the model drops the own entry, so five users give four friends.
    model.setCurrentUserId(1);
    model.enqueueUpdate(new FriendsMessage(FriendsMessageType.ADD_FRIENDS, Arrays.asList(
        user(1, "Me", "Myself", new Presence(Presence.Type.available)),
        user(12, "Zoe", "Adams", new Presence(Presence.Type.available)),
        user(13, "Carl", "Berg", new Presence(Presence.Type.available, null, 0, Presence.Mode.away)),
        user(14, "Bea", "Cole", new Presence(Presence.Type.unavailable)),
        user(15, "Al", "Dunn", null))));
    assertEquals(4, model.getFriendCount());

    ListView list = new ListView(app);
    FriendsListAdapter adapter = new FriendsListAdapter(app, model, app.getAvatarCache(), null);
    list.setAdapter(adapter);
    // The away user 13 is grouped online, ahead of user 12 by name; user 15 with no presence
    // counts as offline.
    assertEquals(Arrays.asList("ONLINE", "Carl Berg", "Zoe Adams", "-", "OFFLINE", "Al Dunn", "Bea Cole"), rowNames(list));

    // A header tap folds its group to a count; a second tap opens it.
    model.getOnlineGroup().toggleCollapsed();
    adapter.notifyDataSetChanged();
    // Collapsed, the header carries its member count, here 2, and its rows disappear.
    assertEquals(Arrays.asList("ONLINE ( 2 )", "-", "OFFLINE", "Al Dunn", "Bea Cole"), rowNames(list));
    // The second toggle reopens the group before presence changes are applied.
    model.getOnlineGroup().toggleCollapsed();
    adapter.notifyDataSetChanged();

    // Going offline moves a friend between groups; an offline list without online friends has no header.
    model.enqueueUpdate(new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence(12, Presence.Type.unavailable)));
    model.enqueueUpdate(new FriendsMessage(FriendsMessageType.SET_PRESENCE, presence(13, Presence.Type.unavailable)));
    adapter.notifyDataSetChanged();
    // With nobody online the list shows the offline friends alone, sorted, with no header or
    // separator.
    assertEquals(Arrays.asList("Al Dunn", "Bea Cole", "Carl Berg", "Zoe Adams"), rowNames(list));
  }

  /**
   * The from address has the jid form User builds, plus a resource after the slash, so the model
   * can recover the uid.
   */
  private static Presence presence(long uid, Presence.Type type) {
    Presence p = new Presence(type);
    p.setFrom("-" + uid + "@chat.facebook.com/Application");
    return p;
  }
}
