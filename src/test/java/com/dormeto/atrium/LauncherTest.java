/*
 * Checks the launcher's routing. With no stored session it starts the welcome screen, which shows
 * its login button. With a token and user id in the session store it starts the main screen with
 * three pager pages and three action bar tabs. In both cases the launcher finishes itself.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  /**
   * Runs the launcher through its full start and returns the intent it fired; the caller builds
   * the next screen from it.
   */
  private Intent launch() {
    Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    // Back from the next screen leaves the app, not an empty launcher.
    assertTrue(launcher.isFinishing());
    return shadowOf(launcher).getNextStartedActivity();
  }

  @Test
  public void withoutSessionOpensWelcomeWithLoginButton() {
    Intent next = launch();
    assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
    assertEquals(View.VISIBLE, welcome.findViewById(R.id.login).getVisibility());
  }

  @Test
  public void withStoredSessionOpensMainWithThreeTabs() {
    // The token and user id are stored before launch, because the launcher reads the session when
    // it starts.
    AppPreferences prefs = ((FBApplication) RuntimeEnvironment.getApplication()).getSessionStore();
    prefs.setOauthToken("token");
    prefs.setUserId(1000L);

    Intent next = launch();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, main.getSupportActionBar().getTabCount());
  }
}
