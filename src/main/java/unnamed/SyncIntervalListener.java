/*
 * Restarts the application's service timer whenever the sync interval preference changes.
 */
package unnamed;

import android.preference.Preference;
import android.util.Log;

import com.dormeto.atrium.SettingsActivity;

public class SyncIntervalListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;

    public SyncIntervalListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // The new value arrives as a string and is parsed as a long. A non-numeric value
            // throws, the error is logged, and true is still returned, so the preference keeps the
            // new value.
            SettingsActivity.getApp(activity).restartServiceTimer(Long.valueOf((String) newValue).longValue());
        } catch (Throwable t) {
            Log.e(SettingsActivity.getLogTag(), "Failed to adjust data sync interval!", t);
        }
        return true;
    }
}
