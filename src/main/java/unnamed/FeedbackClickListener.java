/*
 * Opens the feedback email flow through FeedbackHelper when the feedback preference is clicked,
 * and returns true so the click counts as handled.
 */
package unnamed;

import android.preference.Preference;

import com.dormeto.atrium.SettingsActivity;

public class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    public FeedbackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FeedbackHelper.sendFeedbackEmail(activity);
        return true;
    }
}
