/*
 * Shows the preference screen inflated from R.xml.prefs through the deprecated PreferenceActivity
 * call; those preferences are stored in the default shared preferences.
 */
package com.sylevio.sixlauncher.launcher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.sylevio.sixlauncher.R;

/**
 * The launcher's preferences: lock screen, camera background, own status bar and own wallpaper,
 * and the entry that opens ChangePasswordActivity.
 */
public class PrefsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
