/*
 * Checks the static helpers in Utils against the shared MainActivity.launcherCells list. The tests
 * cover placeholder cells, moving cells between pages, turning a flat index into a page and slot,
 * the passcode check and bitmap sample size. Each test fills the static list through cells() and
 * reads it back through names(). The list and appsPerScreen are static, so every test sets them
 * itself rather than relying on an earlier test.
 */
package com.sylevio.sixlauncher.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the home screen's jobs rest on: the cell list, page arithmetic, codes and images. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		Phone.reset();
	}

	/** Sets the cell list to one-app cells with these names, four to a page. */
	static void cells(String... names) {
		// With four cells to a page, indices 0 to 3 are page one and index 4 starts page two.
		MainActivity.appsPerScreen = 4;
		MainActivity.launcherCells = new ArrayList<>();
		for (String name : names)
			MainActivity.launcherCells.add(new CellData(new AppData(name, null, -1)));
	}

	static String names() {
		StringBuilder names = new StringBuilder();
		for (CellData cell : MainActivity.launcherCells)
			names.append(names.length() > 0 ? " " : "").append(cell.appsData.get(0).packageName);
		return names.toString();
	}

	@Test
	public void placeholdersGatherAtTheEndOfPageOneAndNeverStartPageTwo() {
		// Page one is A empty B C and page two is empty D. The expected result is A C B empty then
		// D: the page-one placeholder moves to the last slot, and the placeholder that began page
		// two is gone.
		cells("A", "empty", "B", "C", "empty", "D");
		Utils.adjustingEmptyCells();
		assertEquals("A C B empty D", names());
		cells("A", "B", "C", "D");
		Utils.adjustingEmptyCells();
		assertEquals("A B C D", names());
	}

	@Test
	public void aCellPulledOutOfAFolderTakesAPlaceholderOrIsInserted() {
		cells("A", "B", "C", "D", "E");
		// With no placeholder anywhere, X is inserted at index 1, the list grows to six, and the
		// returned index is where X landed.
		assertEquals(1, Utils.checkIfNeedToRemoveFakeCell(1, new CellData(new AppData("X", null, -1))));
		assertEquals("A X B C D E", names());

		cells("A", "B", "empty", "empty", "E");
		// Asked for index 3, X takes the first placeholder at index 2 and returns 2. One
		// placeholder is left, so the length stays five.
		assertEquals(2, Utils.checkIfNeedToRemoveFakeCell(3, new CellData(new AppData("X", null, -1))));
		assertEquals("A B X empty E", names());

		cells("A", "B", "empty", "empty", "E");
		// X goes in at index 0, and one placeholder drops out so that page one still holds four
		// cells.
		assertEquals(0, Utils.checkIfNeedToRemoveFakeCell(0, new CellData(new AppData("X", null, -1))));
		assertEquals("X A B empty E", names());
	}

	@Test
	public void movingACellOffPageOneLeavesAPlaceholderThere() {
		cells("A", "B", "C", "D", "E", "F");
		// Moving B from index 1 to 4 puts it first on page two, and page one closes up behind a
		// placeholder.
		Utils.adjustCellsArray(1, 4);
		assertEquals("A C D empty B E F", names());
	}

	@Test
	public void positionsSplitIntoPageAndPlace() {
		MainActivity.appsPerScreen = 16;
		// With 16 per page, 5 is page 0 slot 5, and 37 is 2 × 16 + 5, so page 2 slot 5.
		assertArrayEquals(new int[] {0, 5}, Utils.getNormalPosition(5));
		assertArrayEquals(new int[] {2, 5}, Utils.getNormalPosition(37));
	}

	@Test
	public void theCodeIsComparedWithTheStoredOneOr1234() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Phone.context());
		// With no passValue stored, 1234 is accepted.
		assertTrue(Utils.checkCode(pref, new StringBuilder("1234")));
		pref.edit().putString("passValue", "5678").commit();
		assertFalse(Utils.checkCode(pref, new StringBuilder("1234")));
		assertTrue(Utils.checkCode(pref, new StringBuilder("5678")));
	}

	@Test
	public void theSampleSizeCountsHalvingsOfTheLargerSide() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = 1000;
		options.outWidth = 800;
		// Decoding at 1/4 gives 250 × 200, which is still no smaller than 200 × 200 on either
		// side. Halving once more would give 125 × 100, which would be.
		assertEquals(4, Utils.calculateInSampleSize(options, 200, 200));
	}
}
