/*
 * Applies the notifications setting when its preference changes.
 */
package unnamed;

import android.preference.Preference;

import com.dormeto.atrium.SettingsActivity;

public class ToggleListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;

    public ToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is not read. During this callback the checkbox still holds its old state, so
        // its negation is the state being switched to.
        SettingsActivity.applyNotificationsEnabled(activity, !SettingsActivity.getNotificationsPref(activity).isChecked());
        return true;
    }
}
