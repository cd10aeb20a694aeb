/*
 * Closing the picker dialog ends the activity with result code 2 and an empty intent, unlike a
 * trollface pick, which returns result code 1 with the chosen code.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.dormeto.atrium.SmileyPickerActivity;

public class SmileyPickerDismissListener implements DialogInterface.OnDismissListener {
    final SmileyPickerActivity activity;

    public SmileyPickerDismissListener(SmileyPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        activity.setResult(2, intent);
        activity.finish();
    }
}
