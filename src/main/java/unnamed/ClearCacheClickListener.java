/*
 * Answers a click on the clear-cache preference with a cancelable yes/no confirmation dialog. The
 * yes button goes to ConfirmClearListener and the no button to CancelClearListener, and both hold
 * this listener so they can reach its activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.Preference;

import com.dormeto.atrium.R;
import com.dormeto.atrium.SettingsActivity;

public class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    public ClearCacheClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        dlg.setCancelable(true);
        dlg.setTitle(R.string.clear_cache_confirmation);
        dlg.setPositiveButton(R.string.yes, new ConfirmClearListener(this));
        dlg.setNegativeButton(R.string.no, new CancelClearListener(this));
        dlg.show();
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
