/*
 * Drives the preferences screen under Robolectric. It taps the first four rows of its list in
 * order and checks that each tap stores the opposite of that key's default. It then checks that
 * the fifth row starts ChangePasswordActivity instead of storing a value.
 */
package com.sylevio.sixlauncher.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.sylevio.sixlauncher.lockscreen.ChangePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	@Before
	public void setUp() {
		Phone.reset();
	}

	@Test
	public void preferencesToggleTheirKeysAndOpenThePasscodeScreen() {
		PrefsActivity prefs = Robolectric.setupActivity(PrefsActivity.class);
		Phone.idle();
		ListView list = prefs.getListView();
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(prefs);
		String[] keys = {"lockScreen", "checkBox", "belStatus", "belWallPaper"};
		// Each default is also the fallback passed to getBoolean, so a flip is seen even for a key
		// that was never written before the tap.
		boolean[] defaults = {true, false, false, true};
		for (int i = 0; i < keys.length; i++) {
			// The row index picks the key, so the test holds only while the screen lists these
			// four preferences first and in this order.
			list.performItemClick(null, i, 0);
			assertEquals(keys[i], !defaults[i], stored.getBoolean(keys[i], defaults[i]));
		}
		list.performItemClick(null, 4, 0);
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
	}
}
