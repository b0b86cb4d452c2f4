/*
 * Builds its whole screen from R.xml.preferences, with SherlockPreferenceActivity supplying the
 * action bar.
 */
package com.jalrotix.converter.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.jalrotix.converter.R;

/**
 * Settings: the update mode (update_mode_preferences), saved in the default preferences.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call is deprecated in favour of preference fragments, hence the suppression, and it
		// needs the activity already created by super.
		addPreferencesFromResource(R.xml.preferences);
	}
}
