/*
 * Checks the tell-friends and rate prompts, and the ad and analytics wiring, on a signed-in main
 * screen. The first test sets the conditions the prompts read before sign-in: a connected Wi-Fi
 * network and a firstRunTs four days back. It then switches navigation tabs and accepts each
 * dialog, checking the posted link through fql and the store intent. The second test reads each
 * screen's MoPubView ad unit by reflection, along with FlurryAgent.loggedEvents. It moves from the
 * main screen to a profile, then post details, then the photo viewer, building each screen from
 * the intent the one before started.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PromptsAdsTest extends SignedInCase {

  @Test
  public void tellFriendsAndRatePromptsAppearByTheirRulesAndAcceptingActs() throws Exception {
    // A phone on Wi-Fi where the app was first run four days ago.
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Sets the network state, broadcasts the change and idles the looper so the app has seen Wi-Fi
    // before sign-in.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    // 4 × 24 × 3600 × 1000 = 345,600,000 ms. commit() stores the value synchronously, before
    // signIn reads it.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putLong("firstRunTs", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
    MainActivity main = signIn();

    // Tab 1 brings up the share prompt. Accepting it posts the app link, which the fql poll finds
    // in the user's stream.
    main.getSupportActionBar().setSelectedNavigationItem(1);
    AlertDialog share = waitForDialog("Tell your friends");
    share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor("the share link posted to the feed", () -> fql(
        "SELECT post_id FROM stream WHERE actor_id = me() AND attachment LIKE '%vendor.example/app/%'").contains("post_id"));

    // Tab 0 brings up the rate prompt. Accepting it starts ACTION_VIEW on the market URI for this
    // package.
    main.getSupportActionBar().setSelectedNavigationItem(0);
    AlertDialog rate = waitForDialog("Rate this app");
    rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent store = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
  }

  @Test
  public void adsLoadThroughTheAdViewsAndAnalyticsGetsTheEvents() throws Exception {
    // The list is static, so events from earlier tests are cleared first.
    FlurryAgent.loggedEvents.clear();
    MainActivity main = signIn();
    assertEquals("YOUR_MAIN_AD_UNIT_ID", adUnit(main));
    assertTrue(FlurryAgent.loggedEvents.toString(),
        FlurryAgent.loggedEvents.containsAll(Arrays.asList("FBLogin", "Sync", "XMPPLogin", "MainActivity")));

    main.findViewById(R.id.title).performClick();
    Activity profile = Robolectric.buildActivity(FriendProfileActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().get();
    assertEquals("YOUR_AD_UNIT_ID", adUnit(profile));

    ListView news = MainActivity.getStreamFragment(main).getListView();
    List<String> rows = rowTexts(news);
    // Keeps the last row whose text contains the photo post's message.
    int photoPost = -1;
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i).contains("Sunset at the river")) {
        photoPost = i;
      }
    }
    news.performItemClick(news.getAdapter().getView(photoPost, null, news), photoPost, news.getAdapter().getItemId(photoPost));
    Activity details = Robolectric.buildActivity(PostDetailsActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().get();
    assertEquals("YOUR_AD_UNIT_ID", adUnit(details));

    ViewGroup photos = (ViewGroup) details.findViewById(R.id.photoGrid);
    // The post's photos load asynchronously, so there is no child to tap until they arrive.
    waitFor("the post's photos", () -> photos.getChildCount() > 0);
    photos.getChildAt(0).performClick();
    Activity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, shadowOf(details).getNextStartedActivity())
        .setup().get();
    assertEquals("YOUR_PHOTO_VIEWER_AD_UNIT_ID", adUnit(viewer));
  }

  /** The ad unit the screen's ad view handed to the MoPub view. */
  private static String adUnit(Activity activity) throws Exception {
    // adUnitId is read by reflection from MoPubView's declared field, so this depends on that
    // exact field name.
    MoPubView ad = (MoPubView) activity.findViewById(R.id.mopub_ad);
    Field unit = MoPubView.class.getDeclaredField("adUnitId");
    unit.setAccessible(true);
    return (String) unit.get(ad);
  }

  private AlertDialog waitForDialog(String title) throws Exception {
    waitFor("the prompt " + title, () -> {
      // String.valueOf turns a null title into "null", so the equals check cannot throw.
      Dialog d = ShadowAlertDialog.getLatestDialog();
      return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
    });
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }
}
