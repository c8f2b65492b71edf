/*
 * Installs three apps, starts the home activity through Phone and prints each page's app labels.
 * It also prints the activity the home screen asked to start next. It asserts nothing, so it only
 * reports what the launcher did.
 */
package com.sylevio.sixlauncher.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher the way Android starts a home screen, with a few apps installed, and prints
 * its pages and the activity it asked to open next. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Phone.reset();
		Phone.install("org.example.notepad", "Notepad");
		Phone.install("org.example.chess", "Chess");
		Phone.install("org.example.radio", "Radio");
		MainActivity home = Phone.startHome().get();
		// The adapter's count gives the number of pages, and each page covers appsPerScreen
		// consecutive cells of launcherCells.
		for (int page = 0; page < MainActivity.mAdapter.getCount(); page++) {
			StringBuilder labels = new StringBuilder();
			// The upper bound is capped at the list size because the last page may hold fewer
			// cells than a full page.
			for (int i = page * MainActivity.appsPerScreen;
					i < Math.min((page + 1) * MainActivity.appsPerScreen, MainActivity.launcherCells.size()); i++) {
				AppData app = MainActivity.launcherCells.get(i).appsData.get(0);
				// Placeholder cells carry the package name "empty" and are left out of the printed
				// labels.
				if (!app.packageName.equals("empty"))
					labels.append(labels.length() > 0 ? ", " : "").append(app.label);
			}
			System.out.println("Page " + (page + 1) + ": " + labels);
		}
		// This is null when nothing was started, so the print shows "none" in that case.
		Intent next = shadowOf(home).getNextStartedActivity();
		System.out.println("Next activity: " + (next == null ? "none" : next.getComponent().getClassName()));
	}
}
