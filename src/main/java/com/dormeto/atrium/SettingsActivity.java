/*
 * Shows the preference screen from R.xml.preferences and wires up the listeners that react to it.
 * onCreate looks up each preference by key, keeps the ones it needs in fields, and attaches
 * listener objects. Those listeners reach the private fields and setNotificationsEnabled through
 * the public static accessors. The sound, vibration and ringtone entries are removed from the
 * notifications category, or added back to it, as notifications are turned off or on. While the
 * activity is resumed it listens for any shared-preference change and refreshes the sync-interval
 * summary, and Flurry sessions bracket onStart and onStop.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import unnamed.ActionBarHelper;
import unnamed.SyncIntervalListener;
import unnamed.ToggleListener;
import unnamed.ClearCacheClickListener;
import unnamed.FeedbackClickListener;

/**
 * Activity that displays app settings.
 */
public class SettingsActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String logTag = FBApplication.tagWithPrefix("SettingsActivity");

    // Intent

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, SettingsActivity.class);
    }

    // Accessors used by the preference listeners

    public static FBApplication getApp(SettingsActivity activity) {
        return activity.app;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void applyNotificationsEnabled(SettingsActivity activity, boolean enabled) {
        activity.setNotificationsEnabled(enabled);
    }

    public static CheckBoxPreference getNotificationsPref(SettingsActivity activity) {
        return activity.notificationsPref;
    }

    // Fields

    private FBApplication app;
    private ListPreference syncIntervalPref;
    private PreferenceCategory notificationsCategory;
    private CheckBoxPreference notificationsPref;
    /**
     * The three sub-preferences are held in fields so that, after they are removed from the
     * category, the same objects can be added back.
     */
    private Preference soundPref;
    private Preference vibrationPref;
    private Preference ringtonePref;
    private Preference clearCachePref;

    // Methods

    private void setNotificationsEnabled(boolean enabled) {
        // Turning notifications off removes the three entries from the category and switches the
        // checkbox summary; turning them on adds the same three objects back and restores the
        // active summary.
        if (!enabled) {
            notificationsPref.setSummary(R.string.pref_notifications_inactive);
            notificationsCategory.removePreference(soundPref);
            notificationsCategory.removePreference(vibrationPref);
            notificationsCategory.removePreference(ringtonePref);
        } else {
            notificationsPref.setSummary(R.string.pref_notifications_active);
            notificationsCategory.addPreference(soundPref);
            notificationsCategory.addPreference(vibrationPref);
            notificationsCategory.addPreference(ringtonePref);
        }
    }

    private void updateSyncSummary() {
        // getEntry gives the label shown in the list for the stored value, so the summary reads as
        // the chosen list item rather than its raw value.
        syncIntervalPref.setSummary(syncIntervalPref.getEntry());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        app = (FBApplication)getApplication();

        // Keys must match those in R.xml.preferences; the casts assume these entries are a
        // ListPreference, a PreferenceCategory and a CheckBoxPreference.
        syncIntervalPref = (ListPreference)findPreference("pref_data_sync_interval");
        syncIntervalPref.setOnPreferenceChangeListener(new SyncIntervalListener(this));

        notificationsCategory = (PreferenceCategory)findPreference("notifications_category");
        notificationsPref = (CheckBoxPreference)findPreference("notifications");
        notificationsPref.setOnPreferenceChangeListener(new ToggleListener(this));

        soundPref = findPreference("sound");
        vibrationPref = findPreference("vibration");
        ringtonePref = findPreference("ringtone");

        clearCachePref = findPreference("clearImageCache");
        // Null-checked, so if the key is not on the screen no listener is attached and nothing is
        // thrown; the feedback entry below is handled the same way.
        if (clearCachePref != null) {
            clearCachePref.setOnPreferenceClickListener(new ClearCacheClickListener(this));
        }

        Preference feedbackPref = findPreference("sendFeedback");
        if (feedbackPref != null) {
            feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));
        }

        // The XML inflates all three sub-preferences, so only the off case needs adjusting here;
        // with notifications on, the screen is left as inflated.
        if (!app.getSessionStore().isNotifications()) {
            setNotificationsEnabled(false);
        }

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, bar);
        ActionBarHelper.resetActionBar(bar);
        ActionBarHelper.setTitle(this, bar, R.string.settings);
        ActionBarHelper.showRightStub(this, bar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((FBApplication)getApplication()).setForeground(false, this);
        // Unregistering here pairs with the registration in onResume, so summary updates run only
        // while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((FBApplication)getApplication()).setForeground(true, this);
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Refreshing on each resume picks up changes made while the listener was unregistered.
        updateSyncSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is ignored, so any preference change re-reads the sync entry's label.
        updateSyncSummary();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any throwable from starting the session is reported through onError, with its
            // message and this class name, instead of ending the activity.
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        }
        catch(Throwable e) {
            FlurryAgent.onError("error_onStart", e.getMessage(), SettingsActivity.class.getCanonicalName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session begun in onStart.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action-bar home button closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
