/*
 * Sets up the device side for the launcher tests and simulates a person's input. AsyncTask work
 * goes to a paused executor, so the launcher's background load runs only when idle() drains it.
 * Fake launchable apps are registered with the shadow package manager, and touch events are sent
 * through the activity's decor view. Tests call reset() first, then install apps and start the
 * home screen; the finger helpers advance the main looper's clock so that delayed callbacks such
 * as long presses, page flips and folder animations come due.
 */
package com.sylevio.sixlauncher.launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The phone's part in the tests: the apps it has installed, the thread the launcher's background
 * load runs on, and the battery. reset() also clears what the launcher keeps in static fields,
 * since the process outlives one test.
 */
public class Phone {

	private static PausedExecutorService background;

	public static void reset() {
		// A new executor on every reset, so tasks left queued by one test never run in the next.
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity.pacsList = null;
		// With edit, move or enlarged-folder state left on from an earlier test, the next test's
		// gestures would behave differently.
		MainActivity.editState = MainActivity.movingState = MainActivity.folderIsEnlarge = false;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs an app whose activity packageName.Main is a MAIN/LAUNCHER entry. */
	static void install(String packageName, String label) {
		// The package and its activity share one ApplicationInfo, and the MAIN/LAUNCHER filter
		// lets the activity be found by launcher queries.
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = app;
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = app;
		shadowOf(context().getPackageManager()).installPackage(info);
		shadowOf(context().getPackageManager()).addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context().getPackageManager())
				.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
	}

	public static void battery(int level, int status) {
		// Sent as sticky, so a receiver registered later still gets the last level and status.
		context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	/** Starts the home screen as Android does; its background load has not run yet. */
	static ActivityController<MainActivity> launchHome() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
				.create().start().resume().visible();
	}

	/** Starts the home screen and lets its background load finish. */
	public static ActivityController<MainActivity> startHome() {
		ActivityController<MainActivity> home = launchHome();
		idle();
		return home;
	}

	/** Puts the second installed app into the first one's cell, as a folder named Games. */
	static CellData folderOfTheFirstTwoApps() {
		CellData games = MainActivity.launcherCells.get(MainActivity.appsPerScreen);
		games.folderName = "Games";
		games.appsData.add(MainActivity.launcherCells.remove(MainActivity.appsPerScreen + 1).appsData.get(0));
		return games;
	}

	public static void idle() {
		// Runs the background tasks first and then the main looper, so results posted back from
		// the background are delivered in the same call.
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	/** Lets time pass on the main looper, running what falls due. */
	public static void wait(int millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The visible home cell whose label is shown as text, on any page. */
	static View cell(String text) {
		for (ScreenFragment page : MainActivity.mAdapter.fragments)
			for (int i = 0; page.grid != null && i < page.grid.getChildCount(); i++) {
				View cell = page.grid.getChildAt(i);
				// isShown skips hidden cells, such as a dragged cell made invisible; a page whose
				// grid is still null is skipped.
				if (cell.isShown() && text.equals(((TextView) cell.findViewById(R.id.text)).getText().toString()))
					return cell;
			}
		return null;
	}

	static int[] center(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return new int[] {rect.centerX(), rect.centerY()};
	}

	/** One finger on the screen: its events go through the window, as a person's do. */
	static class Finger {
		final View window;
		/**
		 * Every event of one finger shares this down time, as one MotionEvent gesture requires.
		 */
		final long downTime = SystemClock.uptimeMillis();

		Finger(Activity activity, int[] at) {
			window = activity.getWindow().getDecorView();
			send(MotionEvent.ACTION_DOWN, at);
		}

		void send(int action, int[] at) {
			// The event time is read fresh each time, so waits between moves count as elapsed time
			// for velocity and long-press checks.
			MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
			window.dispatchTouchEvent(event);
			event.recycle();
		}

		Finger move(int[] to) {
			send(MotionEvent.ACTION_MOVE, to);
			return this;
		}

		void up(int[] at) {
			send(MotionEvent.ACTION_UP, at);
			// Idles after the lift, so that clicks and drops posted on release have run before the
			// caller checks anything.
			idle();
		}
	}

	/** Swipes across the middle of the screen: -1 to the left (next page), 1 to the right. */
	public static void swipe(Activity activity, int direction) {
		View screen = activity.getWindow().getDecorView();
		// Starts a third of the width from the centre, on the side opposite the direction, and ten
		// steps of width/15 then cover two thirds of the width. For example, with width 480 and
		// direction -1 the finger goes from x 400 to x 80.
		int y = screen.getHeight() / 2, from = screen.getWidth() / 2 - direction * screen.getWidth() / 3;
		Finger finger = new Finger(activity, new int[] {from, y});
		for (int step = 1; step <= 10; step++) {
			// Ten milliseconds between moves gives the pager a velocity from which to judge the
			// fling.
			wait(10);
			finger.move(new int[] {from + direction * step * screen.getWidth() / 15, y});
		}
		finger.up(new int[] {from + direction * 10 * screen.getWidth() / 15, y});
		settle(activity);
	}

	/** ViewPager scrolls as it is drawn: draws frames until its page turn is over. */
	static void settle(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty frames 16 ms apart, about a second, each drawn onto an offscreen bitmap so the
		// pager's scroll moves on.
		for (int frame = 0; frame < 60; frame++) {
			wait(16);
			screen.draw(canvas);
		}
	}

	static void tap(Activity activity, View view) {
		new Finger(activity, center(view)).up(center(view));
	}

	/** Presses the view until its long press fires; the finger stays down. */
	static Finger longPress(Activity activity, View view) {
		Finger finger = new Finger(activity, center(view));
		// 600 ms of looper time lets the long-press callback posted on the down event fire while
		// the finger stays down.
		wait(600);
		return finger;
	}
}
