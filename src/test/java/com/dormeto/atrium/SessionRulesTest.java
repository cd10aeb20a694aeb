package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the session rests on: no login without a connection, and a refused token ends the
 * session. In its own class (so its own JVM): after a refused token the app's retries go on, since
 * the host records the process kill but cannot carry it out.
 */
public class SessionRulesTest extends SessionHost {
  @Test
  public void withoutConnectionLoginShowsToast() throws Exception {
    startLauncher(new Intent());
    WelcomeActivity welcome = follow(WelcomeActivity.class);
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    waitFor("offline", () -> !app.isConnected());

    welcome.findViewById(R.id.login).performClick();
    assertEquals(welcome.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(shadowOf(welcome).getNextStartedActivity());
  }

  @Test
  public void refusedStoredTokenIsClearedAndAppRestartsToWelcome() throws Exception {
    storeSession("standin-token-expired");
    startLauncher(new Intent());
    follow(MainActivity.class);
    waitFor("restart", () -> app.getSessionStore().getOauthToken() == null && scheduledStart() != null
        && ShadowProcess.wasKilled(android.os.Process.myPid()));

    runScheduledStart();
    follow(WelcomeActivity.class);
  }
}
