/*
 * On the prompt's "yes" button, starts the system location-source settings screen from the
 * check-in fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

class GpsSettingsListener implements DialogInterface.OnClickListener {
    final GpsDisabledDialogRunnable parent;

    GpsSettingsListener(GpsDisabledDialogRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        parent
            .fragment
            .startActivity(
                new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
