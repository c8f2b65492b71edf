/*
 * Exercises LockScreenActivity on a Robolectric phone set up with passcode 1234 and a 20%
 * discharging battery. One test turns the screen off under a running home activity and expects the
 * lock screen to be started again until it is unlocked. Others check the clock page's clock,
 * battery bar and wifi icon, then swipe to the keypad page and type digits by their view tags. A
 * right code finishes the activity. A wrong one vibrates and resets the dots.
 */
package com.sylevio.sixlauncher.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.launcher.MainActivity;
import com.sylevio.sixlauncher.launcher.MyViewPager;
import com.sylevio.sixlauncher.launcher.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Before
	public void setUp() {
		Phone.reset();
		// The static flag is reset here so that a lock screen left open by an earlier test does
		// not carry over.
		LockScreenActivity.instance = false;
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putString("passValue", "1234").commit();
		Phone.battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	static LockScreenActivity lock() {
		LockScreenActivity lock = Robolectric.setupActivity(LockScreenActivity.class);
		// The wait comes before returning so that the test reads the screen after its first
		// delayed updates.
		Phone.wait(200);
		return lock;
	}

	static void type(LockScreenActivity lock, String code) {
		for (char digit : code.toCharArray())
			lock.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
		Phone.wait(200);
	}

	@Test
	public void turningTheScreenOffRaisesTheLockScreenAgainUntilItIsUnlocked() {
		ActivityController<MainActivity> home = Phone.startHome();
		// Starts made while home came up are cleared, so the next start read is the one caused by
		// stopping.
		shadowOf(home.get()).clearNextStartedActivities();
		// A non-interactive PowerManager stands for the screen being off when home stops.
		shadowOf((PowerManager) Phone.context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		home.pause().stop();
		Intent raised = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), raised.getComponent().getClassName());

		shadowOf((PowerManager) Phone.context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		// The raised lock screen is shown with the screen on but never unlocked. Restarting home
		// must therefore raise it again.
		Robolectric.buildActivity(LockScreenActivity.class, raised).setup();
		home.restart();
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theClockPageComesFirstAndTheRightCodeOnTheKeypadUnlocks() {
		WifiManager wifi = (WifiManager) Phone.context().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		// An RSSI of -50 is expected to show the wifi4 icon.
		shadowOf(info).setRssi(-50);
		shadowOf(wifi).setConnectionInfo(info);
		LockScreenActivity lock = lock();
		// Page 1 of the pager is the clock page, and the keypad is page 0.
		assertEquals(1, ((MyViewPager) lock.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(((TextView) lock.findViewById(R.id.clock)).getText().toString().matches("\\d\\d:\\d\\d"));
		ProgressBar battery = lock.findViewById(R.id.battery_bar);
		assertEquals(20, battery.getProgress());
		// At 20% and discharging, the bar uses the red drawable.
		assertEquals(R.drawable.battery_progress_red, shadowOf(battery.getProgressDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.wifi4,
				shadowOf(((ImageView) lock.findViewById(R.id.wifi)).getDrawable()).getCreatedFromResId());

		Phone.swipe(lock, 1);
		assertEquals(0, ((MyViewPager) lock.findViewById(R.id.pager)).getCurrentItem());
		type(lock, "123");
		ImageView third = lock.findViewById(R.id.circle3);
		// Three digits fill the first three circles, so circle3 shows full_circle before the last
		// digit.
		assertEquals(R.drawable.full_circle, shadowOf(third.getDrawable()).getCreatedFromResId());
		type(lock, "4");
		assertTrue(lock.isFinishing());
		// After unlocking, getInstance reports false.
		assertFalse(LockScreenActivity.getInstance());
	}

	@Test
	public void aWrongCodeShakesVibratesAndClearsThenTheRightOneUnlocks() {
		LockScreenActivity lock = lock();
		Phone.swipe(lock, 1);
		type(lock, "1111");
		assertFalse(lock.isFinishing());
		// A wrong code vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		ImageView fourth = lock.findViewById(R.id.circle4);
		// Showing blue_circle on the fourth circle means the dots were cleared.
		assertEquals(R.drawable.blue_circle, shadowOf(fourth.getDrawable()).getCreatedFromResId());
		type(lock, "1234");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void aRecreatedLockScreenStillTakesTheCode() {
		ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
		// The code must still be taken after the activity is destroyed and built again.
		controller.recreate();
		Phone.wait(200);
		type(controller.get(), "1234");
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void withoutAPasscodeSwipingToTheBlankPageUnlocks() {
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putBoolean("lockScreen", false).commit();
		LockScreenActivity lock = lock();
		// When lockScreen is false, page 0 holds a BlankFragment instead of the keypad.
		assertTrue(lock.adapter.fragments.get(0) instanceof BlankFragment);
		Phone.swipe(lock, 1);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void theBatteryBarIsGreenWhileChargingAndWhiteOnBattery() {
		Phone.battery(80, BatteryManager.BATTERY_STATUS_CHARGING);
		ProgressBar battery = lock().findViewById(R.id.battery_bar);
		// At 80% and charging, the bar is green.
		assertEquals(R.drawable.battery_progress_green, shadowOf(battery.getProgressDrawable()).getCreatedFromResId());
		Phone.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// The switch to white is expected only after this 3000 ms wait, not at the moment the
		// status changes.
		Phone.wait(3000);
		assertEquals(R.drawable.battery_progress_white, shadowOf(battery.getProgressDrawable()).getCreatedFromResId());
	}
}
