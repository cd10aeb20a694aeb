/*
 * Handles the check-in dialog's confirm button. It reads the typed message and starts a
 * CheckinTask for the chosen place at the fragment's last known location.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dormeto.atrium.ui.CheckinFragment;

class CheckinConfirmListener implements DialogInterface.OnClickListener {

    final CheckinItemClickListener parent;
    final EditText input;
    final Place place;

    CheckinConfirmListener(CheckinItemClickListener parent,
                           EditText input,
                           Place place) {
        this.parent = parent;
        this.input = input;
        this.place = place;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The text is read before the dialog is dismissed. It is passed to the task together with
        // the latitude and longitude read at the moment of confirming.
        String message = input.getText().toString();
        dialog.dismiss();
        CheckinTask task = new CheckinTask(parent.fragment,
                                                 place.pageId,
                                                 message,
                                                 CheckinFragment.getLastLocation(parent.fragment).getLatitude(),
                                                 CheckinFragment.getLastLocation(parent.fragment).getLongitude());

        task.execute(new Void[] { null, null });
    }
}
