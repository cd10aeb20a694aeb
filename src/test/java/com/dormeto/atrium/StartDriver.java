package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dormeto.atrium.ui.StreamFragment;

/**
 * The start command's host driver (README): runs the app from Launcher against the in-process
 * stand-in server and its data. It does the host's part and no more: it starts the activities the
 * app starts, presses the login button once on Welcome and OK on the permissions notice, waits for
 * the app's own work, and for each screen prints its visible text and saves a picture under
 * target/screens/. Its name matches no surefire pattern, so only -Dtest=StartDriver runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver extends StandInTest {
  private final File screens = new File("target/screens");
  private int shots;

  @Test
  public void run() throws Exception {
    screens.mkdirs();
    for (File old : screens.listFiles()) {
      old.delete();
    }
    System.out.println("Stand-in server: http 127.0.0.1:" + server.httpPort() + ", chat 127.0.0.1:" + server.chatPort());

    ActivityController<? extends Activity> current =
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)).setup();
    boolean loginPressed = false;
    while (true) {
      final Activity activity = current.get();
      if (activity instanceof WelcomeActivity && !loginPressed) {
        show(activity.getLocalClassName(), activity.getWindow().getDecorView());
        activity.findViewById(R.id.login).performClick();
        loginPressed = true;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog notice = ShadowAlertDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
          show("permissions notice", notice.getWindow().getDecorView());
          ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
      }
      // The app's own work: it starts the next screen, or its login (sign-in, sync, chat) ends.
      waitFor("the app's next screen or the end of its login", () -> shadowOf(activity).peekNextStartedActivity() != null
          || (activity instanceof MainActivity && app.isChatConnected() && !app.isLoginRunning()));
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next == null) {
        break;
      }
      if (!(activity instanceof WelcomeActivity)) {
        show(activity.getLocalClassName(), activity.getWindow().getDecorView());
      }
      System.out.println("-> " + next.getComponent().getShortClassName());
      ActivityController<? extends Activity> previous = current;
      previous.pause();
      current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
          .setup();
      previous.stop();
      if (previous.get().isFinishing()) {
        previous.destroy();
      }
    }

    // Pictures in the rows load on the app's worker threads; give them a moment.
    long end = System.currentTimeMillis() + 3000;
    waitFor("pictures", () -> System.currentTimeMillis() > end);
    MainActivity main = (MainActivity) current.get();
    show(main.getLocalClassName() + " (news tab)", main.getWindow().getDecorView());

    StreamFragment stream = MainActivity.getStreamFragment(main);
    assertEquals(0, MainActivity.getPager(main).getCurrentItem());
    assertTrue("the news tab shows no posts", stream.getListAdapter().getCount() > 0);
  }

  /** Prints the view's shown text and saves its picture. */
  private void show(String title, View root) throws Exception {
    shadowOf(android.os.Looper.getMainLooper()).idle();
    File png = new File(screens, String.format("%02d-%s.png", ++shots, title.replaceAll("[^A-Za-z0-9]+", "-")
        .replaceAll("^-|-$", "")));
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println();
    System.out.println("=== " + title + " (" + png.getPath() + ")");
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    for (String text : texts) {
      System.out.println("  " + text.replace("\n", " / "));
    }
  }

  private static void collect(View v, List<String> texts) {
    if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
      texts.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), texts);
      }
    }
  }
}
