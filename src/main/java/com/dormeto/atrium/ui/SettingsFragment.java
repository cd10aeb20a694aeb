/*
 * A preference screen with no behavior beyond what PreferenceFragment supplies.
 */
package com.dormeto.atrium.ui;

import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
}
