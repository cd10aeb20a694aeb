/*
 * Drives three session paths through the whole app: a fresh login from the welcome screen, a
 * logout from the sidebar, and a start with a token already stored. Each test starts from the
 * launcher with helpers from SessionHost and pumps the main looper with waitFor until the app's
 * asynchronous work reaches the expected state. It then checks the stored token, the chat
 * connection, the local database and the user name in the sidebar.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Log in, log out and a restored session, each from the start of the app to its screens. */
public class SessionTest extends SessionHost {
  @Test
  public void loginShowsSignedInUserAndNewsFromServer() throws Exception {
    startLauncher(new Intent());
    WelcomeActivity welcome = follow(WelcomeActivity.class);
    welcome.findViewById(R.id.login).performClick();
    // The login button first shows a dialog, and only its positive button lets the login go on to
    // the main screen.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    final MainActivity main = follow(MainActivity.class);
    waitFor("news and chat", () -> app.isChatConnected() && newsShown(main).contains(ANNA_POST));
    // The token the app stores must be exactly the one the server issued.
    assertEquals(server.accessToken(), app.getSessionStore().getOauthToken());

    shadowOf(main).clickMenuItem(android.R.id.home);
    TextView name = (TextView) main.findViewById(R.id.user_name);
    assertTrue(name.isShown());
    assertEquals("Mara Lindqvist", name.getText().toString());
  }

  @Test
  public void logoutClearsSessionAndNextStartOpensWelcome() throws Exception {
    storeSession(server.accessToken());
    MainActivity main = restoredMain();

    shadowOf(main).clickMenuItem(android.R.id.home);
    main.findViewById(R.id.sidebar_menu_logout).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Logout ends with a cleared token, a scheduled start and a recorded process kill. The host
    // cannot carry out the kill, so the test waits for all three and then runs the start itself.
    waitFor("restart", () -> app.getSessionStore().getOauthToken() == null && scheduledStart() != null
        && ShadowProcess.wasKilled(android.os.Process.myPid()));

    assertFalse(app.isChatConnected());
    // Logout must also leave no posts and no friends in the local database.
    assertTrue(app.getDatabaseHelper().getPosts(null).isEmpty());
    assertTrue(app.getDatabaseHelper().getFriends(new long[0]).isEmpty());

    runScheduledStart();
    follow(WelcomeActivity.class);
  }

  @Test
  public void storedSessionGoesStraightToMainAndReconnects() throws Exception {
    storeSession(server.accessToken());
    // With sign-in refused, reaching the main screen with the user's name shows that the stored
    // token alone restores the session.
    server.refuseSignIn(true);
    MainActivity main = restoredMain();

    shadowOf(main).clickMenuItem(android.R.id.home);
    assertEquals("Mara Lindqvist", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
  }
}
