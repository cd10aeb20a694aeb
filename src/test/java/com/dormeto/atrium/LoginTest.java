package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends StandInTest {

  @Test
  public void loginButtonSignsInAndOpensMain() throws Exception {
    final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    welcome.findViewById(R.id.login).performClick();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    waitFor("MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);
    Intent next = shadowOf(welcome).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(server.accessToken(), app.getSessionStore().getOauthToken());
    assertEquals(1000L, app.getSessionStore().getUserId());
  }
}
