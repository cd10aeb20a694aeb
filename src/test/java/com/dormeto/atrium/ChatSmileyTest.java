/*
 * Inserts a smiley through the picker dialog and sends it. The picker's dialog switches between a
 * smiley grid and a trollface grid. Its result goes back to ChatActivity, which puts the smiley's
 * text at the cursor with an image span; the sent row keeps that image.
 */
package com.dormeto.atrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatSmileyTest extends ChatStandInTest {

  @Test
  public void pickedSmileyGoesIntoInputAndShowsAsImage() throws Exception {
    ChatActivity chat = openThread(signedIn(), 7001, 1001, 3);
    EditText input = (EditText) chat.findViewById(R.id.chat_input);
    input.setText("Hi");
    // The cursor is placed after "Hi", so the smiley is inserted at the end.
    input.setSelection(2);
    chat.findViewById(R.id.chat_smiley).performClick();
    Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
    SmileyPickerActivity picker = Robolectric.buildActivity(SmileyPickerActivity.class, pick).setup().get();

    // The picker shows its grids in an AlertDialog, not in its own layout.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    GridView smileys = (GridView) dialog.findViewById(R.id.smiley_grid);
    GridView trollfaces = (GridView) dialog.findViewById(R.id.trollface_grid);
    assertEquals(16, smileys.getAdapter().getCount());
    // The trollface button hides the smiley grid and shows the trollface grid; the smiley button
    // switches back.
    dialog.findViewById(R.id.trollface_btn).performClick();
    assertEquals(View.GONE, smileys.getVisibility());
    assertEquals(View.VISIBLE, trollfaces.getVisibility());
    assertEquals(12, trollfaces.getAdapter().getCount());
    dialog.findViewById(R.id.smiley_btn).performClick();
    assertEquals(View.VISIBLE, smileys.getVisibility());
    shadowOf(smileys).populateItems();
    // Picking the first smiley finishes the picker with its result.
    shadowOf(smileys).performItemClick(0);
    assertTrue(picker.isFinishing());

    // The picker's result is handed back to the chat against the original request.
    shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    // The smiley is inserted as ":-) " after "Hi " and drawn through one ImageSpan.
    assertEquals("Hi :-) ", input.getText().toString());
    assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

    chat.findViewById(R.id.chat_send).performClick();
    waitFor("outgoing row", () -> history(chat).getAdapter().getCount() == 4);
    ListView list = history(chat);
    TextView message = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.message);
    // The sent row has no trailing space, yet it still shows the smiley through one ImageSpan.
    assertEquals("Hi :-)", message.getText().toString());
    assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class).length);
  }
}
