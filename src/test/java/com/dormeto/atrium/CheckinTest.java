/*
 * Drives the check-in screen from the main sidebar with a simulated GPS provider. The first test
 * waits for four nearby places and their pictures, then refreshes from a newer fix. It then checks
 * in at a café with a message through the confirm dialog and reads the place counter and the
 * stream back through FQL. The second test turns off both location providers and expects the
 * location settings prompt. It also checks that destroying the screen removes its fragment from
 * the places model's listeners.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Place;

/** Job: check-ins at nearby places. */
public class CheckinTest extends NewsTestBase {

  @Test
  public void checkInAtANearbyPlace() throws Exception {
    // GPS is enabled and a fix simulated before sign-in, so the check-in screen has a location as
    // soon as it opens.
    LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(location).simulateLocation(fix(52.52, 13.40));
    MainActivity main = signIn();
    main.findViewById(R.id.sidebar_menu_add_checkin).performClick();
    CheckinActivity checkin = next(main, CheckinActivity.class);
    final ListView places = (ListView) checkin.findViewById(android.R.id.list);
    // Places arrive in the background; the test waits for exactly four and for the list to be
    // visible.
    await("places", () -> places.getAdapter().getCount() == 4 && places.getVisibility() == View.VISIBLE);
    assertEquals("Café Lindenblatt", ((Place) places.getAdapter().getItem(0)).name);
    // Rows are read only once every one of the four places has a picture.
    await("pictures", () -> {
      for (int i = 0; i < 4; i++) {
        if (((Place) places.getAdapter().getItem(i)).picture == null) return false;
      }
      return true;
    });
    // A ListView has child rows only after a layout pass, so it is laid out before getChildAt is
    // used.
    idleLayout(places);
    assertEquals("Café Lindenblatt", text(places.getChildAt(0), R.id.name));
    assertEquals("Coffee, cake and a small garden.", text(places.getChildAt(0), R.id.description));

    // Refresh takes the newest fix.
    shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.5169, 13.4019));
    // The menu item with id 2 refreshes; success shows as a new first place near the second fix.
    shadowOf(checkin).clickMenuItem(2);
    await("places around the new fix", () -> places.getAdapter().getCount() > 0
        && "Museum Island".equals(((Place) places.getAdapter().getItem(0)).name));

    // Finds the first place whose name starts with Caf; with no match getItem would run past the
    // adapter's end and the test would fail with an exception.
    int cafe = 0;
    while (!((Place) places.getAdapter().getItem(cafe)).name.startsWith("Caf")) cafe++;
    // Selecting the item scrolls its row into view, and the child index is the adapter index minus
    // the first visible position, e.g. item 5 with first visible 3 is child 2.
    places.setSelection(cafe);
    idleLayout(places);
    places.performItemClick(places.getChildAt(cafe - places.getFirstVisiblePosition()), cafe, cafe);
    // The confirm dialog's view holds the message field as its first child.
    AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) ((ViewGroup) shadowOf(confirm).getView()).getChildAt(0)).setText("Coffee time");
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await("checked in", checkin::isFinishing);
    // After the check-in, place 5001 reports a count of 129, and the stream holds a type 285 entry
    // with the message and the place id in its attachment.
    assertTrue(fql("SELECT checkin_count FROM place WHERE page_id = 5001").contains("129"));
    String stored = fql("SELECT message, attachment FROM stream WHERE actor_id = me() AND type = 285");
    assertTrue(stored, stored.contains("Coffee time") && stored.contains("\"page_id\":5001"));
  }

  @Test
  public void checkInWithoutAFixOffersTheLocationSettings() throws Exception {
    LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // With both providers off no fix can arrive, so the screen must fall back to the settings
    // prompt.
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    MainActivity main = signIn();
    main.findViewById(R.id.sidebar_menu_add_checkin).performClick();
    // The controller is kept so the screen can later be paused, stopped and destroyed in that
    // order.
    ActivityController<CheckinActivity> screen =
        Robolectric.buildActivity(CheckinActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    CheckinActivity checkin = screen.get();
    await("dialog", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals(checkin.getString(R.string.gps_disabled), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the main looper so the positive button's handler has started the settings activity
    // before it is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(checkin).getNextStartedActivity().getAction());

    // A closed screen leaves the places model.
    Field listeners = app.getPlacesModel().getClass().getSuperclass().getDeclaredField("listeners");
    listeners.setAccessible(true);
    Fragment fragment = checkin.getSupportFragmentManager().findFragmentById(R.id.checkin);
    screen.pause().stop().destroy();
    assertFalse(((List<?>) listeners.get(app.getPlacesModel())).contains(fragment));
  }

  /**
   * Builds a GPS fix with 10 m accuracy, stamped with the current time.
   */
  private static Location fix(double latitude, double longitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(10);
    fix.setTime(System.currentTimeMillis());
    return fix;
  }
}
