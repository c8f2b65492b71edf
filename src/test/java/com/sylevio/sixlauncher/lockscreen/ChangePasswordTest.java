/*
 * Drives the passcode setup screen by tapping its keypad grid and reading its dots field, stored
 * preferences and toasts. With no passValue stored, four digits are saved at once and the screen
 * closes. With a stored code, that code must be entered first, and the next four digits become the
 * new one. Skip turns the lockScreen preference off.
 */
package com.sylevio.sixlauncher.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.launcher.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	/**
	 * This is read from the same default preferences the screen writes to, and it is fetched again
	 * for each test after Phone.reset().
	 */
	SharedPreferences stored;

	@Before
	public void setUp() {
		Phone.reset();
		stored = PreferenceManager.getDefaultSharedPreferences(Phone.context());
	}

	/** Taps keypad keys by position: 0-8 are 1-9, 9 the blank key, 10 is 0 and 11 delete. */
	static void keys(ChangePasswordActivity screen, int... positions) {
		// A tap passes the grid position, so the position-to-key map in the doc comment above must
		// match the grid's adapter order.
		GridView grid = screen.findViewById(R.id.grid);
		for (int position : positions)
			grid.performItemClick(grid.getChildAt(position), position, 0);
		// Only after this wait does the test read the field, preferences or toasts.
		Phone.wait(300);
	}

	static String field(ChangePasswordActivity screen) {
		return ((TextView) screen.findViewById(R.id.pass_field)).getText().toString();
	}

	@Test
	public void withNoPasscodeFourDigitsAreStoredAndTheScreenCloses() {
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		// "Skip" on the cancel button shows that no passcode is stored yet.
		assertEquals("Skip", ((TextView) screen.findViewById(R.id.Cancel)).getText());
		// A fifth key while the screen closes is not part of the code.
		keys(screen, 0, 1, 2, 3, 4);
		// The fallback "0" can never equal a four-digit code, so a missing value fails the check.
		assertEquals("1234", stored.getString("passValue", "0"));
		assertEquals("Passcode successfully set", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void skipTurnsTheLockScreenOff() {
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		screen.findViewById(R.id.Cancel).performClick();
		Phone.wait(300);
		assertFalse(stored.getBoolean("lockScreen", true));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aStoredPasscodeIsAskedFirst() {
		stored.edit().putString("passValue", "1234").commit();
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		keys(screen, 0, 0, 0, 0);
		assertEquals("wrong Passcode, try again", ShadowToast.getTextOfLatestToast());
		// After a wrong code, the field goes back to four blanks, each separated by two spaces.
		assertEquals("_  _  _  _", field(screen));
		keys(screen, 0, 1, 2, 3);
		assertEquals("Passcode match", ShadowToast.getTextOfLatestToast());
		// These positions tap 5 6 7 8, which becomes the new stored code.
		keys(screen, 4, 5, 6, 7);
		assertEquals("5678", stored.getString("passValue", "0"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theBlankKeyDoesNothingDeleteRemovesTheLastDigitAndZeroCounts() {
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		// Delete on an empty field and the blank key both leave it unchanged. Then 1 and 2 fill
		// two dots.
		keys(screen, 11, 9, 0, 1);
		assertEquals("*  *  _  _", field(screen));
		keys(screen, 11);
		assertEquals("*  _  _  _", field(screen));
		// The field holds 1, and three taps on position 10 add 0 0 0, which completes and stores
		// "1000".
		keys(screen, 10, 10, 10);
		assertEquals("1000", stored.getString("passValue", "0"));
	}
}
