/*
 * Drives the home screen's edit gestures with touch events sent through the window: long-pressing
 * a cell to drag it, holding it over another cell to move it or make a folder, dropping it on
 * empty space, and using folders and the item menu. Each test starts from Phone.reset() with Chess
 * installed, so page 1 holds the fixed cells and page 2 holds Six Launcher and then Chess, at
 * indices appsPerScreen and appsPerScreen + 1. Results are read back from the static
 * MainActivity.launcherCells list as well as from the visible views.
 */
package com.sylevio.sixlauncher.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

	MainActivity home;

	@Before
	public void setUp() {
		Phone.reset();
		Phone.install("org.example.chess", "Chess");
		home = Phone.startHome().get();
	}

	/**
	 * A folder cell reports its folderName and an app cell reports its first app's label; index
	 * must lie within launcherCells.
	 */
	static String label(int index) {
		CellData cell = MainActivity.launcherCells.get(index);
		return cell.folderName != null ? cell.folderName : cell.appsData.get(0).label;
	}

	static int[] iconOf(View cell) {
		return Phone.center(cell.findViewById(R.id.icon));
	}

	/** A point on the cell beside its icon, near its lower right corner. */
	static int[] besideIcon(View cell) {
		// Three pixels in from the corner stays inside the visible rect but off the icon, so
		// holding the cell there tests a move rather than a merge.
		Rect rect = new Rect();
		cell.getGlobalVisibleRect(rect);
		return new int[] {rect.right - 3, rect.bottom - 3};
	}

	@Test
	public void holdingADraggedCellOverAnotherMovesItThere() {
		// Turns to page 2 first, where Chess is.
		Phone.swipe(home, -1);
		View chess = Phone.cell("Chess");
		Phone.Finger finger = Phone.longPress(home, chess);
		// Edit mode hides the dragged cell, shows the remove badge on the other cells and shows
		// the move icon.
		assertTrue(MainActivity.editState);
		assertEquals(View.INVISIBLE, chess.getVisibility());
		assertEquals(View.VISIBLE, Phone.cell("Six Launcher").findViewById(R.id.icon_x).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.icon_move).getVisibility());

		int[] target = besideIcon(Phone.cell("Six Launcher"));
		finger.move(target);
		// Holding for 1.5 s lets the launcher's delayed move fire; the two cells then trade
		// places, and the order is checked before the finger lifts.
		Phone.wait(1500);
		assertEquals("Chess", label(MainActivity.appsPerScreen));
		assertEquals("Six Launcher", label(MainActivity.appsPerScreen + 1));
		finger.up(target);
	}

	@Test
	public void draggingToTheEdgeFlipsThePageAndADropOnEmptySpaceFillsAPlaceholder() throws InterruptedException {
		Phone.swipe(home, -1);
		Phone.Finger finger = Phone.longPress(home, Phone.cell("Chess"));
		// Page flips are spaced by half a second of wall-clock time.
		Thread.sleep(500);
		// A point one pixel from the left edge flips back to page 1, which is pager item 0.
		finger.move(new int[] {1, 200});
		// The pager scrolls only as frames are drawn, so settle finishes the flip before its item
		// is checked.
		Phone.settle(home);
		assertEquals(0, home.pager.getCurrentItem());

		// Page 1's last row ends in two placeholders.
		Rect pager = new Rect();
		home.pager.getGlobalVisibleRect(pager);
		// Five eighths across and nine tenths down lands on the right part of the last row, where
		// the placeholders are. Chess fills index 18, the first placeholder, and page 2 begins
		// with Six Launcher again.
		int[] empty = {pager.left + pager.width() * 5 / 8, pager.top + pager.height() * 9 / 10};
		finger.move(empty);
		finger.up(empty);
		assertEquals("Chess", label(18));
		assertEquals("Six Launcher", label(MainActivity.appsPerScreen));
	}

	@Test
	public void aDropOnEmptySpaceOfALaterPageMovesTheCellToTheEnd() {
		Phone.swipe(home, -1);
		Phone.Finger finger = Phone.longPress(home, Phone.cell("Six Launcher"));
		Rect pager = new Rect();
		home.pager.getGlobalVisibleRect(pager);
		// The centre of page 2 lies below its two cells; dropping Six Launcher there sends it to
		// the end of the list, so Chess moves up to appsPerScreen.
		int[] empty = {pager.centerX(), pager.centerY()};
		finger.move(empty);
		finger.up(empty);
		assertEquals("Chess", label(MainActivity.appsPerScreen));
		assertEquals("Six Launcher", label(MainActivity.appsPerScreen + 1));
	}

	@Test
	public void aDropOnAFullFirstPageBelowTheCellsKeepsTheCell() {
		// Clearing from 18 up to appsPerScreen removes the two placeholders, so Six Launcher sits
		// at 18, Chess at 19, and page 1 is full.
		MainActivity.launcherCells.subList(18, MainActivity.appsPerScreen).clear();
		// The list was changed directly, so the pages are rebuilt and the looper is drained before
		// the cells are looked up.
		home.refreshPages.run();
		Phone.idle();
		Phone.Finger finger = Phone.longPress(home, Phone.cell("Chess"));
		Rect pager = new Rect();
		home.pager.getGlobalVisibleRect(pager);
		// One pixel above the pager's bottom is below every row; dropping there leaves Chess at 19
		// and the list length unchanged.
		int[] below = {pager.centerX(), pager.bottom - 1};
		finger.move(below);
		finger.up(below);
		assertEquals(MainActivity.appsPerScreen, MainActivity.launcherCells.size());
		assertEquals("Chess", label(19));
	}

	/** The app cell with that label in the open folder. */
	View inFolder(String text) {
		// Searches only the grid's current children, so an app without a child view gives null.
		GridView grid = home.findViewById(R.id.folder).findViewById(R.id.icon_grid);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString()))
				return grid.getChildAt(i);
		return null;
	}

	/** Builds the Games folder from the first two apps, shows it and turns to its page, page 2. */
	CellData gamesOnPageTwo() {
		CellData games = Phone.folderOfTheFirstTwoApps();
		// The folder was made by editing the list directly; refreshPages and idle redraw the pages
		// before the swipe.
		home.refreshPages.run();
		Phone.idle();
		Phone.swipe(home, -1);
		return games;
	}

	/** Drags Chess onto Six Launcher's icon on page 2, holds it there and lifts the finger. */
	void mergeChessIntoSixLauncher() {
		Phone.swipe(home, -1);
		Phone.Finger finger = Phone.longPress(home, Phone.cell("Chess"));
		// Aiming at the icon itself, not beside it, makes the hold merge the two cells into a
		// folder named after the target, Six Launcher, at appsPerScreen, and that folder opens.
		int[] icon = iconOf(Phone.cell("Six Launcher"));
		finger.move(icon);
		Phone.wait(1500);
		finger.up(icon);
	}

	@Test
	public void holdingACellOverAnotherCellsIconMakesAFolder() {
		Phone.Finger finger = Phone.longPress(home, Phone.cell("Music"));
		int[] icon = iconOf(Phone.cell("Photos"));
		finger.move(icon);
		Phone.wait(1500);
		// Music dropped on Photos turns index 2 into a folder named Photos with Music second.
		// Music's old slot becomes a placeholder at the last index of page 1, so page 2 still
		// starts with Six Launcher.
		CellData folder = MainActivity.launcherCells.get(2);
		assertEquals("Photos", folder.folderName);
		assertEquals("Music", folder.appsData.get(1).label);
		assertEquals(View.VISIBLE, home.findViewById(R.id.folder).getVisibility());
		assertEquals("Photos", ((TextView) home.findViewById(R.id.folder).findViewById(R.id.text)).getText());
		assertEquals("empty", MainActivity.launcherCells.get(MainActivity.appsPerScreen - 1).appsData.get(0).packageName);
		assertEquals("Six Launcher", label(MainActivity.appsPerScreen));
		finger.up(icon);
	}

	@Test
	public void aFolderOpensOnATapStartsItsAppsAndClosesOnATapOutside() {
		gamesOnPageTwo();
		View folderCell = Phone.cell("Games");
		Phone.tap(home, folderCell);
		View folder = home.findViewById(R.id.folder);
		assertEquals(View.VISIBLE, folder.getVisibility());
		// Clearing the queue first makes the next read return Chess's launch rather than an
		// earlier start.
		shadowOf(home).clearNextStartedActivities();
		Phone.tap(home, inFolder("Chess"));
		assertEquals("org.example.chess", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		// The folder closes after a delay, so three seconds of looper time pass before its
		// visibility is checked.
		Phone.wait(3000);
		assertEquals(View.GONE, folder.getVisibility());

		Phone.tap(home, folderCell);
		assertEquals(View.VISIBLE, folder.getVisibility());
		Rect grid = new Rect();
		folder.findViewById(R.id.icon_grid).getGlobalVisibleRect(grid);
		// The Finger constructor sends the down event, so this is a tap ten pixels below the grid,
		// which lies outside the folder.
		new Phone.Finger(home, new int[] {grid.centerX(), grid.bottom + 10}).up(new int[] {grid.centerX(), grid.bottom + 10});
		Phone.wait(3000);
		assertEquals(View.GONE, folder.getVisibility());
	}

	@Test
	public void aRecycledFolderSlotShowsOnlyTheAppItNowHolds() {
		CellData games = gamesOnPageTwo();
		Phone.tap(home, Phone.cell("Games"));
		GridView grid = home.findViewById(R.id.folder).findViewById(R.id.icon_grid);
		BaseAdapter slots = (BaseAdapter) grid.getAdapter();
		View chess = inFolder("Chess"), empty = grid.getChildAt(2);
		shadowOf(home).clearNextStartedActivities();

		// Chess leaves the folder and its slot is bound again, now past the apps.
		games.appsData.remove(1);
		// The view that showed Chess is rebound to position 1, which now lies past the only app,
		// so it shows no label and a click on it starts nothing.
		slots.getView(1, chess, grid);
		assertEquals("", ((TextView) chess.findViewById(R.id.text)).getText().toString());
		chess.performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// An empty slot bound to an app shows its remove badge; a system app's badge does nothing.
		slots.getView(0, empty, grid);
		assertNotNull(((ImageView) empty.findViewById(R.id.icon_x)).getDrawable());
		// The remaining app is marked as a system app and its slot is rebound; a click on its
		// badge must then start no uninstall.
		games.appsData.get(0).isSystem = true;
		slots.getView(0, empty, grid);
		empty.findViewById(R.id.icon_x).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void draggingAnAppOutOfAFolderGivesItItsOwnCell() {
		mergeChessIntoSixLauncher();
		// Waits for the folder to finish opening after the merge before a cell inside it is
		// pressed.
		Phone.wait(1000);
		Phone.Finger finger = Phone.longPress(home, inFolder("Chess"));
		Rect grid = new Rect();
		home.findViewById(R.id.folder).findViewById(R.id.icon_grid).getGlobalVisibleRect(grid);
		// Ten pixels below the grid is outside the folder. Holding Chess there moves it into its
		// own cell after the folder, and the folder, left with one app, becomes a plain Six
		// Launcher cell with folderName null.
		int[] outside = {grid.centerX(), grid.bottom + 10};
		finger.move(outside);
		Phone.wait(1500);
		finger.up(outside);
		assertEquals("Six Launcher", label(MainActivity.appsPerScreen));
		assertNull(MainActivity.launcherCells.get(MainActivity.appsPerScreen).folderName);
		assertEquals("Chess", label(MainActivity.appsPerScreen + 1));
	}

	@Test
	public void renamingAFolderInEditModeSavesTheName() {
		mergeChessIntoSixLauncher();
		View name = home.findViewById(R.id.folder).findViewById(R.id.text);
		// The merge leaves edit mode on, and in that mode tapping the folder title shows the
		// editFolder field.
		Phone.tap(home, name);
		EditText edit = home.findViewById(R.id.editFolder);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("Games");
		// IME_ACTION_DONE saves the text into the cell's folderName and into the title view.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Phone.idle();
		assertEquals("Games", MainActivity.launcherCells.get(MainActivity.appsPerScreen).folderName);
		assertEquals("Games", ((TextView) name).getText().toString());
	}

	@Test
	public void anEmptyFolderNameKeepsTheOldOne() {
		mergeChessIntoSixLauncher();
		Phone.tap(home, home.findViewById(R.id.folder).findViewById(R.id.text));
		EditText edit = home.findViewById(R.id.editFolder);
		// An empty name is refused: the folder keeps Six Launcher and the field is hidden.
		edit.setText("");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Phone.idle();
		assertEquals("Six Launcher", MainActivity.launcherCells.get(MainActivity.appsPerScreen).folderName);
		assertEquals(View.GONE, edit.getVisibility());
	}

	/** Long-presses Chess on page 2 and lifts the finger where it was: edit mode. */
	View editChess() {
		Phone.swipe(home, -1);
		View chess = Phone.cell("Chess");
		int[] at = Phone.center(chess);
		// Lifting at the pressed point with no move turns edit mode on without a drag; the view is
		// returned for later taps.
		Phone.longPress(home, chess).up(at);
		return chess;
	}

	@Test
	public void theItemMenuRenamesAndUninstalls() {
		View chess = editChess();
		// In edit mode a tap opens the item menu with three rows, the third being Uninstall.
		Phone.tap(home, chess);
		ListView menu = home.findViewById(R.id.item_click);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("Uninstall", menu.getAdapter().getItem(2));

		shadowOf(home).clearNextStartedActivities();
		// Row 2 sends ACTION_DELETE for package:org.example.chess, the name MyArrayAdapter stamps
		// on each row, and hides the menu.
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:org.example.chess", uninstall.getDataString());
		assertEquals(View.GONE, menu.getVisibility());

		Phone.tap(home, chess);
		// Row 1 opens a rename dialog; filling its EditText and pressing the positive button
		// relabels Chess, which is still at appsPerScreen + 1.
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Knights");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("Knights", label(MainActivity.appsPerScreen + 1));

		// The cell's remove badge sends ACTION_DELETE as well.
		chess.findViewById(R.id.icon_x).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void backClosesTheItemMenuThenEditMode() {
		View chess = editChess();
		Phone.tap(home, chess);
		// Each back press closes one layer: the first closes the menu, the second ends edit mode.
		home.onBackPressed();
		assertEquals(View.GONE, home.findViewById(R.id.item_click).getVisibility());
		assertTrue(MainActivity.editState);
		home.onBackPressed();
		assertFalse(MainActivity.editState);
	}

	@Test
	public void backLeavesFolderEditModeThenClosesTheFolder() {
		mergeChessIntoSixLauncher();
		// After a merge the folder is open in edit mode. The first back press ends edit mode and
		// keeps the folder open; the second closes the folder after a delay.
		home.onBackPressed();
		assertFalse(MainActivity.editState);
		assertEquals(View.VISIBLE, home.findViewById(R.id.folder).getVisibility());
		home.onBackPressed();
		Phone.wait(1000);
		assertEquals(View.GONE, home.findViewById(R.id.folder).getVisibility());
	}
}
