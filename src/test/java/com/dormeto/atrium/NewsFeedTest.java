package com.dormeto.atrium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.Place;
import unnamed.Smiley;
import unnamed.User;
import unnamed.UserCache;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dormeto.atrium.ui.StreamFragment;

/** Job: the news feed tab, from sign-in to a post's details. */
public class NewsFeedTest extends NewsTestBase {

  @Test
  public void newsFeedShowsPostsRefreshesPagesAndOpensAPost() throws Exception {
    for (int i = 0; i < 45; i++) {
      graphPost("me/feed", "message=Note+" + i);
    }
    MainActivity main = signIn();
    final ListView list = MainActivity.getStreamFragment(main).getListView();
    await("first page of the feed", () -> list.getAdapter().getCount() == 45);
    assertEquals("Note 44", text(row(list, 0), R.id.actionMessage));
    assertEquals("Mara Lindqvist", text(row(list, 0), R.id.actorName));

    // The end of the list loads the older posts: the data set's seven.
    list.setSelection(44);
    await("older posts", () -> list.getAdapter().getCount() == 52);
    View photoRow = shown(list, "1002_2002");
    assertEquals("Jonas Keller", text(photoRow, R.id.actorName));
    assertEquals("Sunset at the river", text(photoRow, R.id.actionMessage));
    assertEquals("2", text(photoRow, R.id.actionLikesCount));
    assertEquals("1", text(photoRow, R.id.actionCommentsCount));
    await("photo", () -> ((ImageView) shown(list, "1002_2002").findViewById(R.id.photo)).getDrawable() != null);
    View linkRow = shown(list, "1003_2003");
    assertEquals(View.VISIBLE, linkRow.findViewById(R.id.link).getVisibility());
    assertEquals("Ten small gardens in the city", text(linkRow, R.id.linkName));
    assertEquals("example.org", text(linkRow, R.id.linkHref));
    View checkinRow = shown(list, "1004_2004");
    assertEquals("Tomas Novak", text(checkinRow, R.id.actorName));
    assertEquals("Coffee break", text(checkinRow, R.id.actionMessage));

    // Refresh brings a post made since.
    graphPost("me/feed", "message=Fresh+news");
    shadowOf(main).clickMenuItem(2);
    await("refreshed feed", () -> list.getAdapter().getCount() == 53);
    list.setSelection(0);
    idleLayout(list);
    assertEquals("Fresh news", text(row(list, 0), R.id.actionMessage));

    // A tap opens the post's details.
    list.performItemClick(row(list, 0), 0, 0);
    Intent details = shadowOf(main).getNextStartedActivity();
    assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertTrue(details.getStringExtra("postId").startsWith("1000_"));
  }
}
