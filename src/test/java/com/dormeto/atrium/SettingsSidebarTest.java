/*
 * Checks the settings screen and the main screen's sidebar on a signed-in app. The first test
 * fills the image cache with news thumbnails, opens settings and reads every preference row's
 * text. It then taps rows by preference key and checks the values the session store keeps. The
 * second test opens the sidebar and compares the shown name and avatar with the current user. It
 * cycles the sound item and reads the next started intent after each item to see which screen it
 * opens. Small helpers turn rows and views into text and count the files in the cache.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class SettingsSidebarTest extends SignedInCase {

  @Test
  public void everySettingShowsAndTakesEffect() throws Exception {
    MainActivity main = signIn();
    // The texts are discarded. Building each news row's view is what lets thumbnails fill the
    // bitmaps cache that is awaited next.
    rowTexts(MainActivity.getStreamFragment(main).getListView());
    File bitmaps = new File(app.getCacheDir(), "bitmaps");
    waitFor("news thumbnails in the image cache", () -> cachedImages(bitmaps) > 0);

    main.findViewById(R.id.sidebar_menu_settings).performClick();
    // The sidebar click only records the intent, so the test builds SettingsActivity from it by
    // hand.
    SettingsActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    ListView list = settings.getListView();
    String shown = rowTexts(list).toString();
    // Each title is matched against the joined text of all rows, so neither row order nor which
    // row holds it matters.
    for (String title : new String[] {"Sync interval", "Every 5 minutes", "Notifications", "Sound", "Vibration",
        "Ringtone", "Clear image cache", "Send feedback"}) {
      assertTrue(title + " in " + shown, shown.contains(title));
    }

    // The first tap turns notifications off, stores false and hides the vibration row. The second
    // tap turns them back on before sound and vibration are each tapped once from their on state
    // to off.
    click(list, "notifications");
    assertFalse(app.getSessionStore().isNotifications());
    assertFalse(rowTexts(list).toString().contains("Vibration"));
    click(list, "notifications");
    assertTrue(app.getSessionStore().isNotifications());
    click(list, "sound");
    click(list, "vibration");
    assertFalse(app.getSessionStore().isSound());
    assertFalse(app.getSessionStore().isVibration());

    click(list, "ringtone");
    // The ringtone row starts the system picker for a result. The test hands back a chosen URI,
    // which the app must store as its string form.
    Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
    Uri tone = Uri.parse("content://media/internal/audio/media/7");
    shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
    assertEquals(tone.toString(), app.getSessionStore().getRingtone());

    click(list, "clearImageCache");
    // After OK the deletion finishes asynchronously, and its toast is the signal to wait for
    // before counting files.
    AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Delete all cached images?", shadowOf(confirm).getTitle().toString());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor("the cache deleted", () -> "Image cache deleted.".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, cachedImages(bitmaps));

    click(list, "sendFeedback");
    assertFeedbackMail(shadowOf(settings).getNextStartedActivity());
  }

  @Test
  public void theSidebarShowsTheUserCyclesTheSoundAndOpensEachScreen() throws Exception {
    MainActivity main = signIn();
    // The avatar arrives after sign-in. The sidebar's image must hold the very same large bitmap
    // object, since the check compares by identity.
    waitFor("the user's avatar", () -> app.getCurrentUser().avatars != null);
    shadowOf(main).clickMenuItem(android.R.id.home);
    assertTrue(main.getSlidingMenu().isMenuShowing());
    assertEquals("Mara Lindqvist", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    assertTrue(((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_avatar)).getDrawable()).getBitmap()
        == app.getCurrentUser().avatars.large);

    View sound = main.findViewById(R.id.sidebar_menu_sound);
    // The sound item toggles between two states: one tap turns both sound and vibration off and
    // shows Silent, and a second tap restores the on label.
    assertEquals("Sound and vibration on", label(sound));
    sound.performClick();
    assertEquals("Silent", label(sound));
    assertFalse(app.getSessionStore().isSound() || app.getSessionStore().isVibration());
    sound.performClick();
    assertEquals("Sound and vibration on", label(sound));

    main.findViewById(R.id.sidebar_menu_feedback).performClick();
    assertFeedbackMail(shadowOf(main).getNextStartedActivity());
    assertEquals(UpdateStatusActivity.class.getName(), opens(main, R.id.sidebar_menu_update_status));
    assertEquals(UploadMediaActivity.class.getName(), opens(main, R.id.sidebar_menu_upload_photo));
    assertEquals(CheckinActivity.class.getName(), opens(main, R.id.sidebar_menu_add_checkin));
    assertEquals(SettingsActivity.class.getName(), opens(main, R.id.sidebar_menu_settings));
    // The title opens FriendProfileActivity. The default 0 in getLongExtra makes a missing
    // friend_id fail the check against 1000.
    main.findViewById(R.id.title).performClick();
    Intent profile = shadowOf(main).getNextStartedActivity();
    assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
    assertEquals(1000L, profile.getLongExtra("friend_id", 0));
    // The logout dialog is left unanswered, so only its title is checked and the session stays.
    main.findViewById(R.id.sidebar_menu_logout).performClick();
    assertEquals("Log out now?", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
  }

  /**
   * Clicks a sidebar item and returns the class name of the activity it started. If nothing was
   * started, this fails with a NullPointerException.
   */
  private static String opens(MainActivity main, int item) {
    main.findViewById(item).performClick();
    return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
  }

  /**
   * Each sidebar item shows its label in a child TextView with id text.
   */
  private static String label(View item) {
    return ((TextView) item.findViewById(R.id.text)).getText().toString();
  }

  /**
   * Feedback wraps a mailto SENDTO intent in a chooser, and the inner intent is read back from
   * EXTRA_INTENT.
   */
  private static void assertFeedbackMail(Intent chooser) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
  }

  /** Taps the settings row of this preference. */
  private static void click(ListView list, String key) {
    // Rows are found by preference key, not by title, so every adapter item must be a Preference.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        // Idling the main looper runs what the click posted, so stored values and rows are updated
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    // When no row has the key, the error lists every row's text.
    throw new AssertionError("no row " + key + " in " + rowTexts(list));
  }

  private static int cachedImages(File dir) {
    // list returns null while the directory does not exist yet, which counts as zero images.
    String[] names = dir.list();
    int n = 0;
    for (String name : names == null ? new String[0] : names) {
      // Names starting with journal are not counted. For example, a journal file plus two images
      // gives 2.
      if (!name.startsWith("journal")) {
        n++;
      }
    }
    return n;
  }
}
