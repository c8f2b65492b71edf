/*
 * Checks the home screen's life cycle and its links to the system: the first-start build, saving
 * and loading the layout across stops, the lock screen on recreate, launching apps and fixed
 * entries, the dock, the options menu, package broadcasts, the camera preview, the own status bar
 * and the boot records. Each test starts from Phone.reset() with Chess installed. Tests that need
 * the next start to load or scan again set the static launcherCells or pacsList to null.
 */
package com.sylevio.sixlauncher.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.lockscreen.ChangePasswordActivity;
import com.sylevio.sixlauncher.lockscreen.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Phone.reset();
		Phone.install("org.example.chess", "Chess");
	}

	@Test
	public void firstStartBuildsTheFixedPageThenAddsInstalledApps() {
		// launchHome leaves the background load queued, so the progress dialog is showing and only
		// the appsPerScreen cells of the fixed page exist so far.
		MainActivity home = Phone.launchHome().get();
		assertTrue(home.progressDialog.isShowing());
		assertEquals(MainActivity.appsPerScreen, MainActivity.launcherCells.size());

		// Once idle has run, the list holds the fixed entries, placeholders from index 18, and
		// then Six Launcher and Chess on a second page. The screen sizes, the wallpaper and
		// PacReceiver are also set up, and ChangePasswordActivity has been started.
		Phone.idle();
		assertFalse(home.progressDialog.isShowing());
		assertEquals("Messages", MainActivity.launcherCells.get(0).appsData.get(0).label);
		assertEquals("empty", MainActivity.launcherCells.get(18).appsData.get(0).packageName);
		assertEquals("Chess", MainActivity.launcherCells.get(MainActivity.appsPerScreen + 1).appsData.get(0).label);
		assertEquals(2, MainActivity.mAdapter.getCount());
		assertNotNull(Phone.cell("Chess"));
		assertEquals(MainActivity.appsPerScreen,
				PreferenceManager.getDefaultSharedPreferences(home).getInt("appsPerScreen", 0));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getInt("widthScreen", 0) > 0);
		assertNotNull(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertTrue(shadowOf(home.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.broadcastReceiver instanceof MainActivity.PacReceiver));
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLayoutIsSavedOnStopAndLoadedOnTheNextStart() {
		ActivityController<MainActivity> first = Phone.startHome();
		// Moves Chess in front of Six Launcher; the pause and stop that follow save this order.
		CellData chess = MainActivity.launcherCells.remove(MainActivity.appsPerScreen + 1);
		MainActivity.launcherCells.add(MainActivity.appsPerScreen, chess);
		first.pause().stop();

		// Setting the static list to null makes the next start load the saved layout instead of
		// reusing the list in memory; the loaded app has its icon again.
		MainActivity.launcherCells = null;
		Phone.startHome();
		AppData app = MainActivity.launcherCells.get(MainActivity.appsPerScreen).appsData.get(0);
		assertEquals("Chess", app.label);
		assertNotNull(app.icon);
	}

	@Test
	public void aSavedLayoutOfOnePageIsLoadedWithoutAddingItsAppsAgain() {
		ActivityController<MainActivity> first = Phone.startHome();
		// Six Launcher and Chess take the first page's two placeholders.
		MainActivity.launcherCells.subList(18, MainActivity.appsPerScreen).clear();
		first.pause().stop();

		MainActivity.launcherCells = null;
		// With both apps already saved inside page 1, the load appends nothing: the size stays
		// appsPerScreen and Chess stays at 19.
		Phone.startHome();
		assertEquals(MainActivity.appsPerScreen, MainActivity.launcherCells.size());
		assertEquals("Chess", MainActivity.launcherCells.get(19).appsData.get(0).label);
	}

	@Test
	public void aRecreatedHomeRaisesTheLockScreenOnlyWhileItIsOn() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Phone.context());
		// With a passcode saved and lockScreen not set, a recreate starts LockScreenActivity; once
		// lockScreen is false, no activity is started.
		pref.edit().putString("passValue", "1234").commit();
		ActivityController<MainActivity> home = Phone.startHome();
		shadowOf(home.get()).clearNextStartedActivities();
		home.recreate();
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		pref.edit().putBoolean("lockScreen", false).commit();
		home.recreate();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void cellsLaidOutWhileTheListWasEmptyAreFilledByTheNextRefresh() {
		Phone.startHome();
		ArrayList<CellData> cells = MainActivity.launcherCells;
		// The grid redraws while the list is empty, so its cells stay unbound; after the list is
		// restored, refreshPages(-1) must bind them so that Messages appears.
		MainActivity.launcherCells = new ArrayList<>();
		MainActivity.mAdapter.fragments.get(0).grid.invalidateViews();
		Phone.wait(100);
		MainActivity.launcherCells = cells;
		MainActivity.mAdapter.refreshPages(-1);
		Phone.wait(100);
		assertNotNull(Phone.cell("Messages"));
	}

	@Test
	public void tappingAnAppStartsIt() {
		MainActivity home = Phone.startHome().get();
		shadowOf(home).clearNextStartedActivities();
		Phone.swipe(home, -1);
		// swipe(-1) turns to item 1, page 2. The launch targets the activity that Phone.install
		// registered, packageName.Main.
		assertEquals(1, home.pager.getCurrentItem());
		Phone.tap(home, Phone.cell("Chess"));
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("org.example.chess", started.getComponent().getPackageName());
		assertEquals("org.example.chess.Main", started.getComponent().getClassName());
	}

	@Test
	public void tappingAFixedEntryStartsItsIntent() {
		MainActivity home = Phone.startHome().get();
		shadowOf(home).clearNextStartedActivities();
		// Settings is a fixed entry; its tap starts ACTION_SETTINGS rather than a named component.
		Phone.tap(home, Phone.cell("Settings"));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void dockButtonsStartTheirIntents() {
		MainActivity home = Phone.startHome().get();
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.call).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.mail).performClick();
		// The mail button starts an intent whose data is a web address, not a package.
		assertEquals(Uri.parse("https://mail.google.com"), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void aDeviceThatCannotCallGetsTheDockWithoutTheCallButton() {
		// A phone type of none makes home build the dock without the call button, while the mail
		// button stays.
		shadowOf((TelephonyManager) Phone.context().getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		MainActivity home = Phone.startHome().get();
		assertNull(home.findViewById(R.id.call));
		assertNotNull(home.findViewById(R.id.mail));
	}

	@Test
	public void optionsMenuOpensPreferencesSettingsWallpaperAndRate() {
		MainActivity home = Phone.startHome().get();
		// The menu is created first, as the system does, before any item is selected.
		assertTrue(home.onCreateOptionsMenu(new RoboMenu(home)));
		shadowOf(home).clearNextStartedActivities();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_prefernces));
		assertEquals(PrefsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_Settings));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallpaper));
		// Choosing a wallpaper starts a chooser and sets belWallPaper to false.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("belWallPaper", true));

		// The rate item opens this store address. A browser that resolves it is registered and
		// activity checks are turned on, so the launch goes through and its data can be compared.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sylevio.sixlauncher"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(home.getApplication()).checkActivities(true);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.app_rate));
		assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void installedAndRemovedPackagesAddAndRemoveCells() {
		MainActivity home = Phone.startHome().get();
		Phone.install("org.example.radio", "Radio");
		// The registered PacReceiver handles both broadcasts; Radio moves into the place Chess
		// leaves, at appsPerScreen + 1.
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.radio")));
		Phone.idle();
		assertNotNull(Phone.cell("Radio"));
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.chess")));
		Phone.idle();
		assertNull(Phone.cell("Chess"));
		assertEquals("Radio", MainActivity.launcherCells.get(MainActivity.appsPerScreen + 1).appsData.get(0).label);
	}

	@Test
	public void theCameraPreviewShowsBehindTheGridAndIsReleasedOnPause() {
		// Both the camera feature and the checkBox preference are set before home starts, so the
		// preview is placed in camera_preview.
		shadowOf(Phone.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putBoolean("checkBox", true).commit();
		ActivityController<MainActivity> controller = Phone.startHome();
		CameraView camera = controller.get().camView;
		assertEquals(controller.get().findViewById(R.id.camera_preview), camera.getParent());
		assertEquals(View.VISIBLE, camera.getVisibility());
		SurfaceHolder surface = shadowOf(camera).getFakeSurfaceHolder();
		// The fake holder's callbacks are called by hand, as a real surface would call them on
		// creation; the pause then hides the preview.
		for (SurfaceHolder.Callback callback : shadowOf(camera).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface);
		controller.pause();
		assertEquals(View.GONE, camera.getVisibility());
	}

	@Test
	public void theOwnStatusBarPreferenceHidesTheSystemOneUntilTheMenuShows() {
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putBoolean("belStatus", true).commit();
		MainActivity home = Phone.startHome().get();
		int flags = home.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// With belStatus set, the window starts with FLAG_FULLSCREEN, and preparing the options
		// menu clears that flag.
		home.onPrepareOptionsMenu(new RoboMenu(home));
		flags = home.getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void bootAndShutdownAreRecordedInTheLauncherPreferences() {
		Context context = Phone.context();
		// Sent to the whole app: the boot receiver writes rebootCompleted true to the basicLancher
		// file and vibrates for 500 ms, and the shutdown broadcast writes it back to false.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.idle();
		SharedPreferences basic = context.getSharedPreferences("basicLancher", Context.MODE_PRIVATE);
		assertEquals(true, basic.getBoolean("rebootCompleted", false));
		assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		Phone.idle();
		assertEquals(false, basic.getBoolean("rebootCompleted", true));
	}

	@Test
	public void fixedEntriesFallBackWhenTheirAppsAreMissing() {
		Phone.install("com.accuweather.android", "AccuWeather");
		Phone.install("com.android.deskclock", "Alarms");
		MainActivity home = Phone.startHome().get();
		shadowOf(home).clearNextStartedActivities();
		// Maps has no app installed and falls back to a web address; Weather and Clock start the
		// apps installed under those packages; Videos has neither, so nothing starts.
		Phone.tap(home, Phone.cell("Maps"));
		assertEquals(Uri.parse("http://www.google.com/maps"), shadowOf(home).getNextStartedActivity().getData());
		Phone.tap(home, Phone.cell("Weather"));
		assertEquals("com.accuweather.android", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		Phone.tap(home, Phone.cell("Clock"));
		assertEquals("com.android.deskclock", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		Phone.tap(home, Phone.cell("Videos"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void removingAnAppInAFolderKeepsTheFolderWithTheOthers() {
		MainActivity home = Phone.startHome().get();
		CellData games = Phone.folderOfTheFirstTwoApps();
		// Chess is the second app in Games; removing it leaves the same folder object at
		// appsPerScreen, now with one app.
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.chess")));
		Phone.idle();
		assertEquals(1, games.appsData.size());
		assertEquals(games, MainActivity.launcherCells.get(MainActivity.appsPerScreen));
	}

	@Test
	public void aSavedAppThatIsNoLongerInstalledIsDropped() {
		Phone.startHome().pause().stop();
		shadowOf(Phone.context().getPackageManager())
				.removeActivity(new ComponentName("org.example.chess", "org.example.chess.Main"));
		shadowOf(Phone.context().getPackageManager()).removePackage("org.example.chess");
		// Chess is uninstalled after the layout was saved, and clearing pacsList makes the next
		// start scan the packages again. The saved Chess cell is therefore dropped, leaving
		// appsPerScreen + 1 cells.
		MainActivity.pacsList = null;
		Phone.startHome();
		assertNull(Phone.cell("Chess"));
		assertEquals(MainActivity.appsPerScreen + 1, MainActivity.launcherCells.size());
	}

	@Test
	public void pagesAreTheCellsOverAppsPerScreenRoundedUp() {
		MainActivity home = Phone.startHome().get();
		MyPagerAdapter pages = new MyPagerAdapter(home, home.getSupportFragmentManager(), 1);
		// RulesTest.cells replaces the cell list: nine cells give three pages, and an empty list
		// gives none.
		RulesTest.cells("A", "B", "C", "D", "E", "F", "G", "H", "I");
		pages.refreshPages(-1);
		assertEquals(3, pages.getCount());
		RulesTest.cells();
		pages.refreshPages(-1);
		assertEquals(0, pages.getCount());
	}
}
