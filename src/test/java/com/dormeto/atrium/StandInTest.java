package com.dormeto.atrium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Runs each test against a fresh in-process stand-in server that the one setting points at. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StandInTest {
  protected StandInServer server;
  protected FBApplication app;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(0, 0);
    System.setProperty("atrium.server", "127.0.0.1:" + server.httpPort() + ":" + server.chatPort());
    app = (FBApplication) RuntimeEnvironment.getApplication();
  }

  @After
  public void stopServer() {
    app.shutdown();
    server.stop();
    System.clearProperty("atrium.server");
  }

  /** Runs the main looper until the condition holds; fails after 30 s. */
  protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      Thread.sleep(50);
    }
    assertTrue("timed out waiting for " + what, false);
  }

  /** Waits until the chat is connected and the app's login chain has stayed idle for two seconds. */
  protected void waitForSettledLogin() throws Exception {
    long idleSince = 0;
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (!app.isChatConnected() || app.isLoginRunning()) {
        idleSince = 0;
      } else if (idleSince == 0) {
        idleSince = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - idleSince > 2000) {
        return;
      }
      Thread.sleep(50);
    }
    assertTrue("timed out waiting for the login to settle", false);
  }

  /**
   * Launcher, the welcome screen's login button (and on a first run its permissions notice); returns the intent of
   * the main screen the welcome screen starts.
   */
  protected Intent loginFromWelcome() throws Exception {
    Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    final WelcomeActivity welcome =
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    welcome.findViewById(R.id.login).performClick();
    AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    if (notice != null && notice.isShowing()) {
      notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    waitFor("MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);
    return shadowOf(welcome).getNextStartedActivity();
  }
}
