/*
 * Runs drag-and-drop of launcher cells and the folder overlay from raw touch events on grid cells.
 * onTouch passes each event to a gesture detector whose long press starts a drag through
 * initializeIconToMove; move events then slide a floating copy (containerToMove) and poll, through
 * runnables posted to ctx.handler, whether the finger rests on another cell or outside the open
 * folder; up or cancel ends the drag in finalizeIconToMove. A tap on a folder cell opens it
 * through createFolderCell. State is shared through fields here (startTime, containerToHide,
 * fingerToHighlight, params) and static MainActivity flags such as movingState and
 * folderIsEnlarge, read by touch callbacks and posted runnables alike.
 */
package com.sylevio.sixlauncher.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.launcher.Utils.ViewHolder;
import com.makeramen.RoundedImageView;

public class CellTouchListener implements View.OnTouchListener {

	/**
	 * Compared with a cell container's view id: 0 marks a single-app cell showing an icon, 1 a
	 * folder cell whose preview is an icon_grid.
	 */
	static final int gridCell = 1;
	static final int regularCell = 0;

	GestureDetectorCompat mDetector;
	/**
	 * startTime is 0 when no hover timer runs, -1 while a finished hover action settles (onTouch
	 * skips hover checks then), else the uptime the hover began; lockTime is the last edge page
	 * flip, set at construction so the first flip also waits 500 ms.
	 */
	private long startTime, lockTime;
	MainActivity ctx;
	/**
	 * Cell container the dragged copy hovers over; its background turns white as a join hint and
	 * is reset to transparent.
	 */
	private View fingerToHighlight;
	/**
	 * containerToHide is the pressed cell, hidden while containerToMove, the floating copy,
	 * follows the finger.
	 */
	RelativeLayout containerToHide, containerToMove;
	RelativeLayout folder;
	TextView textToHide, textToMove;
	ImageView iconToMove;
	/**
	 * Shared cell-sized params whose margins put the box's centre on the last touch point; they
	 * also give the origin for closing the folder.
	 */
	RelativeLayout.LayoutParams params;
	RelativeLayout containerToHideInFolder;
	int currentPage;
	MyViewPager pager;
	int AnimationDuration;
	MyPagerAdapter pagerAdapter;
	/**
	 * standOnIcon is true when the hit view is the icon inside a cell (join into folder), false
	 * when it is the cell container (reorder); folderChanged makes finalizeIconToMove rebuild the
	 * pages.
	 */
	boolean standOnIcon, folderChanged;
	/**
	 * Set while the finger is near a screen edge and a page flip is pending.
	 */
	private boolean edge;
	View root;

	final int gone = View.GONE, invisible = View.INVISIBLE, visible = View.VISIBLE;

	/**
	 * Looks up the shared views once; the floating copy shows only icon and label, so its progress
	 * view is hidden and its icon_x image cleared.
	 */
	public CellTouchListener(MyPagerAdapter adapter, MainActivity ctx) {
		this.ctx = ctx;
		pagerAdapter = adapter;
		mDetector = new GestureDetectorCompat(ctx, new MyGestureListener());
		pager = (MyViewPager) ctx.findViewById(R.id.pager);
		root = pager.getRootView();
		folder = (RelativeLayout) ctx.findViewById(R.id.folder);
		containerToMove = (RelativeLayout) ctx.findViewById(R.id.icon_move);
		containerToMove.findViewById(R.id.progress).setVisibility(View.GONE);
		((ImageView) containerToMove.findViewById(R.id.icon_x)).setImageDrawable(null);
		textToMove = (TextView) containerToMove.findViewById(R.id.text);
		iconToMove = (ImageView) containerToMove.findViewById(R.id.icon);
		AnimationDuration = ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
		params = new RelativeLayout.LayoutParams(MainActivity.cellWidth, MainActivity.cellHeight);
		lockTime = System.currentTimeMillis();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event reaches the detector first so onLongPress can start a drag.
		mDetector.onTouchEvent(event);
		final int action = event.getActionMasked();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Whether the folder overlay is open decides which branch handles the whole gesture.
			MainActivity.folderIsEnlarge = folder.getVisibility() == View.VISIBLE;
			if (MainActivity.folderIsEnlarge) {
				pager.setPagingEnabled(false);
				// Inside the folder the touched view is a cell's icon or the cell itself; both
				// resolve to the cell, and parents may not intercept so the folder grid keeps the
				// events.
				if (v instanceof ImageView) {
					containerToHideInFolder = (RelativeLayout) v.getParent();
				} else {
					containerToHideInFolder = (RelativeLayout) v;
				}
				containerToHideInFolder.requestDisallowInterceptTouchEvent(true);
			} else {
				pager.setPagingEnabled(true);
				// Four shapes of touched view resolve to a cell: a folder preview GridView inside
				// it, an Integer-tagged view two levels below it (which also blocks interception),
				// an icon image, or the cell itself.
				if (v instanceof GridView) {
					containerToHide = (RelativeLayout) v.getParent();
				} else if (v.getTag() instanceof Integer) {
					containerToHide = (RelativeLayout) v.getParent().getParent();
					((RelativeLayout) v).requestDisallowInterceptTouchEvent(true);
				} else if (v instanceof ImageView) {
					containerToHide = (RelativeLayout) v.getParent();
				} else {
					containerToHide = (RelativeLayout) v;
				}
				if (containerToHide != null) {
					init((int) event.getRawX(), (int) event.getRawY());
				} else {
					// Returning false declines the rest of this gesture.
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// During a drag the drop happens where the finger lifts.
			if (MainActivity.movingState) {
				finalizeIconToMove((int) event.getRawX(), (int) event.getRawY());
			} else if (MainActivity.folderIsEnlarge) {
				v.performClick();
				if (!MainActivity.editState) {
					ctx.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.animateExpandFolderOut(pager, folder, params.leftMargin, params.topMargin,
									MainActivity.cellWidth, MainActivity.cellHeight, ctx);
						}
					}, AnimationDuration * 2);
				}
			} else if (v instanceof GridView) {
				// A tap on a folder preview opens that folder from a cell-sized box centred on the
				// finger.
				params.leftMargin = (int) event.getRawX() - (MainActivity.cellWidth) / 2;
				params.topMargin = (int) event.getRawY() - (MainActivity.cellHeight) / 2;
				createFolderCell((CellData) v.getTag());
			} else if (v.getTag() instanceof Integer) {
				// The Integer-tagged view's folder data sits on the enclosing cell's ViewHolder.
				createFolderCell(((ViewHolder) containerToHide.getTag()).cellData);
			} else {
				if (!(v instanceof GridView)) {
					v.performClick();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (MainActivity.movingState) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				moveTheIcon(x, y);
				// Hover checks are skipped while startTime is -1, a hover action still settling,
				// and when no pages exist.
				if (startTime != -1 && pagerAdapter.fragments.size() > 0) {
					if (MainActivity.folderIsEnlarge) {
						checkIfStandOutsideFolder(event, x, y);
					} else {
						checkIfStandOnIcon(event, x, y);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops at (0, 0) and always hides the floating copy.
			if (MainActivity.movingState)
				finalizeIconToMove(0, 0);
			setContainerVisibility(containerToMove, invisible);
			break;
		}

		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	/**
	 * currentPage stays the page the drag began on, while pageToScroll follows page flips during
	 * the drag.
	 */
	private void init(int x, int y) {
		currentPage = pager.getCurrentItem();
		MainActivity.pageToScroll = currentPage;
		params.leftMargin = x - (MainActivity.cellWidth) / 2;
		params.topMargin = y - (MainActivity.cellHeight) / 2;

		// An iconWidth of 0 means not yet measured; the first pressed cell's icon size is stored
		// and saved to preferences once.
		if (MainActivity.iconWidth == 0) {
			MainActivity.iconWidth = containerToHide.findViewById(R.id.icon).getWidth();
			MainActivity.iconHeight = containerToHide.findViewById(R.id.icon).getHeight();
			SharedPreferences.Editor edit = ctx.pref.edit();
			edit.putInt("iconWidth", MainActivity.iconWidth);
			edit.putInt("iconHeight", MainActivity.iconHeight);
			edit.commit();
		}
	}

	/**
	 * Hit-tests the grid of the page now shown at raw screen coordinates; no hit clears the
	 * highlight and stops polling.
	 */
	private void checkIfStandOnIcon(MotionEvent e, int x, int y) {
		View view = Utils.findIconAtPosition(
				pagerAdapter.fragments.get(MainActivity.pageToScroll).grid, x, y);
		if (view == null || startTime == -1) {
			startTime = 0;
			if (fingerToHighlight != null)
				fingerToHighlight.setBackgroundColor(Color.TRANSPARENT);
			ctx.handler.removeCallbacks(checkStandOnIcon);
			return;
		}

		// standOnIcon is recomputed on every move, so sliding between a cell's icon and its margin
		// switches the pending action between join and reorder without restarting the timer.
		standOnIcon = !(view instanceof RelativeLayout);
		int indexOfCell;
		if (!standOnIcon) {
			indexOfCell = ((ViewHolder) view.getTag()).cellData.indexOfCell;
		} else {
			indexOfCell = ((ViewHolder) ((RelativeLayout) view.getParent()).getTag()).cellData.indexOfCell;
		}

		// MotionEvent event times share the SystemClock.uptimeMillis base, so checkTimeStandOnIcon
		// can compare them directly.
		if (startTime == 0) {
			startTime = e.getEventTime();
			if (standOnIcon)
				fingerToHighlight = (RelativeLayout) view.getParent();
			else
				fingerToHighlight = view;
			ctx.handler.post(checkStandOnIcon);
		} else {
			// Moving to a different cell restarts the timer; staying on the same cell leaves the
			// running poll alone.
			if (indexOfCell != ((ViewHolder) fingerToHighlight.getTag()).cellData.indexOfCell) {
				startTime = 0;
				if (fingerToHighlight != null)
					fingerToHighlight.setBackgroundColor(Color.TRANSPARENT);
				ctx.handler.removeCallbacks(checkStandOnIcon);
			}
			return;
		}
	}

	Runnable checkStandOnIcon = new Runnable() {
		@Override
		public void run() {
			checkTimeStandOnIcon();
		}
	};

	/**
	 * Polls every 200 ms; past 700 ms over a regular cell's icon the target turns white, past 1200
	 * ms the action fires. Example: hover starts at 1000, polls at 1800 (800) highlight, at 2200
	 * (1200, not above) waits, at 2400 fires.
	 */
	private void checkTimeStandOnIcon() {

		long currentTime = SystemClock.uptimeMillis();
		if (currentTime - startTime > 1200) {
			try {
				ctx.handler.removeCallbacks(checkStandOnIcon);
				// -1 stops onTouch from starting new hover checks until the action below resets it
				// to 0.
				startTime = -1;
				if (!standOnIcon) {

					// Reorder: the hovered cell slides into the dragged cell's slot, then
					// launcherCells order is updated; the last argument tells whether the drag is
					// still on its start page.
					final int movingCellIndex = (((ViewHolder) containerToHide.getTag()).cellData.indexOfCell), staticCellIndex = (((ViewHolder) fingerToHighlight
							.getTag()).cellData.indexOfCell);

					Utils.animateMoveCell(pagerAdapter.fragments.get(MainActivity.pageToScroll).grid,
							staticCellIndex, movingCellIndex, AnimationDuration - AnimationDuration / 4,
							MainActivity.cellWidth, MainActivity.cellHeight, currentPage == MainActivity.pageToScroll);

					Utils.adjustCellsArray(movingCellIndex, staticCellIndex);

					// After three quarters of the animation the pages are rebuilt, pre-API 11
					// wobble is restarted 100 ms later, and the hovered view becomes the hidden
					// cell so finalizeIconToMove reveals it on drop.
					ctx.handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							pagerAdapter.refreshPages(-1);
							if (!MainActivity.aboveApi11) {
								ctx.handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										pagerAdapter.toggleWobble(true);

									}
								}, 100);
							}
							containerToHide = (RelativeLayout) fingerToHighlight;
							setContainerVisibility(containerToHide, invisible);
							startTime = 0;
						}
					}, AnimationDuration - AnimationDuration / 4);

				} else {
					// Only a single-app cell (id 0) can join; a dragged folder dropped on an icon
					// does nothing here.
					if (containerToHide.getId() == regularCell) {
						folderChanged = true;
						prepareTheFolder();

						createFolderCell(((ViewHolder) fingerToHighlight.getTag()).cellData);

					}
				}
				fingerToHighlight.setBackgroundColor(Color.TRANSPARENT);
			} catch (NullPointerException e) {
				// A null view or tag anywhere in the action drops it and re-arms the timer.
				e.printStackTrace();
				ctx.handler.removeCallbacks(checkStandOnIcon);
				startTime = 0;
			}

		} else {

			// The white hint applies only over an icon and only when the dragged cell is a
			// single-app cell.
			if (currentTime - startTime > 700 && standOnIcon)
				if (containerToHide.getId() == regularCell)
					fingerToHighlight.setBackgroundColor(Color.WHITE);
			ctx.handler.postDelayed(checkStandOnIcon, 200);
		}
	}

	/**
	 * Times how long the finger stays outside the folder's icon grid; coming back inside cancels
	 * the timer.
	 */
	private void checkIfStandOutsideFolder(MotionEvent e, int x, int y) {

		Rect rect = new Rect();
		folder.findViewById(R.id.icon_grid).getGlobalVisibleRect(rect);

		if (rect.contains(x, y)) {
			if (startTime != 0) {
				startTime = 0;
				ctx.handler.removeCallbacks(checkStandInsideFolder);
			}
		} else {
			if (startTime == 0) {
				startTime = e.getEventTime();
				ctx.handler.post(checkStandInsideFolder);
			}
		}
	}

	Runnable checkStandInsideFolder = new Runnable() {
		@Override
		public void run() {
			checkTimeStandOutsideFolder();
		}
	};

	/**
	 * After 700 ms outside, the dragged app leaves the folder and the folder closes; earlier,
	 * polling repeats every 200 ms.
	 */
	private void checkTimeStandOutsideFolder() {
		long currentTime = SystemClock.uptimeMillis();
		if (currentTime - startTime > 700) {
			pager.setVisibility(View.VISIBLE);
			ctx.handler.removeCallbacks(checkStandInsideFolder);
			startTime = -1;

			// createFolderCell stores the open folder's CellData as the folder view's tag.
			final CellData cellData = (CellData) folder.getTag();
			int[] position;

			final int[] finalCellPosition;
			int cellPosition;
			// With one app left, the folder turns back into a plain cell. Pages grow to
			// ceil((indexOfCell + 1) / appsPerScreen), for example ceil(41 / 20) = 3.
			if (cellData.appsData.size() == 1) {
				cellData.folderName = null;
				position = Utils.getNormalPosition(cellData.indexOfCell);

				// position[0] is the page index and position[1] the child index in that page's
				// grid, as used when picking the cell to hide below.
				if (position[0] >= pagerAdapter.pages) {
					pagerAdapter.setNumberOfPages((int) Math.ceil((double) (cellData.indexOfCell + 1)
							/ MainActivity.appsPerScreen));
					pagerAdapter.refreshPages(MainActivity.pageToScroll);
				}

				finalCellPosition = position;
			} else {
				// The dragged app's index in the folder comes from the pressed folder cell's data;
				// without a pressed cell the last app is taken.
				if (containerToHideInFolder != null)
					cellPosition = ((ViewHolder) containerToHideInFolder.getTag()).cellData.indexOfCell;
				else
					cellPosition = cellData.appsData.size() - 1;
				AppData pulledAppData = cellData.appsData.remove(cellPosition);

				CellData pulledCellData = new CellData(pulledAppData);
				if ((cellData.appsData.size() == 1) && folderChanged) {
					cellData.folderName = null;
				}
				// The pulled app goes back to its stored position: first-page slots go through
				// Utils.checkIfNeedToRemoveFakeCell; later ones are inserted at that index, or
				// appended when past the end. Example: 30 cells and position 45 append at index
				// 30.
				int i = pulledAppData.position;
				if (i < MainActivity.appsPerScreen) {
					i = Utils.checkIfNeedToRemoveFakeCell(i, pulledCellData);

				} else {
					if (i < MainActivity.launcherCells.size()) {
						MainActivity.launcherCells.add(i, pulledCellData);
					} else {
						MainActivity.launcherCells.add(pulledCellData);
						i = MainActivity.launcherCells.indexOf(pulledCellData);
					}
				}
				position = Utils.getNormalPosition(i);
				// A landing page beyond the existing fragments needs the pages rebuilt first.
				if (position[0] >= pagerAdapter.fragments.size())
					pagerAdapter.refreshPages(MainActivity.pageToScroll);
				finalCellPosition = position;
			}

			Utils.animateExpandFolderOut(pager, folder, params.leftMargin, params.topMargin, MainActivity.cellWidth,
					MainActivity.cellHeight, ctx);

			folderChanged = true;

			// After 80% of the close animation, and one more post, the landing cell becomes
			// containerToHide and is hidden so the drop reveals it; the current and landing pages
			// reload their grids.
			ctx.handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ctx.handler.post(new Runnable() {

						@Override
						public void run() {
							MainActivity.folderIsEnlarge = false;
							if (finalCellPosition[0] < pagerAdapter.fragments.size())
								containerToHide = (RelativeLayout) pagerAdapter.fragments.get(finalCellPosition[0]).grid
										.getChildAt(finalCellPosition[1]);

							pagerAdapter.fragments.get(MainActivity.pageToScroll).adapter
									.updateData(pagerAdapter.fragments.get(MainActivity.pageToScroll).grid, false);

							if (finalCellPosition[0] != MainActivity.pageToScroll)
								pagerAdapter.fragments.get(finalCellPosition[0]).adapter
										.updateData(pagerAdapter.fragments.get(finalCellPosition[0]).grid, false);
							setContainerVisibility(containerToHide, invisible);
							startTime = 0;
						}
					});

				}
			}, (long) (0.8 * AnimationDuration));
		} else {
			ctx.handler.postDelayed(checkStandInsideFolder, 200);
		}
	}

	/**
	 * Called on long press; hiding the original and showing the copy are posted so they run after
	 * the current touch event is handled.
	 */
	public void initializeIconToMove(MotionEvent event) {
		startTime = 0;
		MainActivity.movingState = true;
		params.leftMargin = (int) event.getRawX() - (MainActivity.cellWidth) / 2;
		params.topMargin = (int) event.getRawY() - (MainActivity.cellHeight) / 2;

		if (!MainActivity.editState)
			MainActivity.mAdapter.toggleWobble(true);
		ctx.handler.post(new Runnable() {
			@Override
			public void run() {
				setContainerVisibility(containerToHide, invisible);
				setContainerVisibility(containerToMove, visible);

			}
		});

		// In the folder the copy shows the first app icon of the pressed folder cell's data, and
		// the folder name controls switch to their edit look.
		if (MainActivity.folderIsEnlarge) {
			GridView grid = (GridView) folder.findViewById(R.id.icon_grid);
			((FolderAdapter) grid.getAdapter()).animateFolder();

			ViewHolder holder = (ViewHolder) containerToHideInFolder.getTag();

			iconToMove.setImageBitmap(holder.cellData.appsData.get(0).icon);

			textToHide = holder.text;
			textToHide.setTag(holder.text.getTag());

			setContainerVisibility(containerToHideInFolder, invisible);
			containerToHideInFolder.requestDisallowInterceptTouchEvent(true);

			folder.findViewById(R.id.editFolderWrapper).setClickable(true);
			folder.findViewById(R.id.folderNameX).setVisibility(View.VISIBLE);
			folder.findViewById(R.id.editFolderWrapper).setBackgroundColor(
					ctx.getResources().getColor(R.color.Black_editFolder));
		} else {
			containerToHide.requestDisallowInterceptTouchEvent(true);
			textToHide = (TextView) containerToHide.findViewById(R.id.text);
			textToHide.setTag(containerToHide.findViewById(R.id.text).getTag());

			// A single-app cell is captured from its icon, a folder cell from its preview grid.
			if (containerToHide.getId() == regularCell)
				iconToMove.setImageBitmap(Utils.getGridCachedView(containerToHide.findViewById(R.id.icon)));
			else
				iconToMove.setImageBitmap(Utils.getGridCachedView(containerToHide.findViewById(R.id.icon_grid)));
		}

		textToMove.setText(textToHide.getText());
		containerToMove.setLayoutParams(params);
		containerToMove.bringToFront();
		// Paging stays off during the drag; page flips come only from moveTheIcon.
		pager.setPagingEnabled(false);

	}

	/**
	 * Ends a drag at raw (x, y); with the folder open only its grid animation runs and the pager
	 * stays hidden.
	 */
	public void finalizeIconToMove(int x, int y) {

		MainActivity.movingState = false;

		setContainerVisibility(containerToMove, invisible);

		if (MainActivity.folderIsEnlarge) {
			final GridView grid = (GridView) folder.findViewById(R.id.icon_grid);
			((FolderAdapter) grid.getAdapter()).animateFolder();
		} else {
			pager.setPagingEnabled(true);
			pager.setVisibility(View.VISIBLE);
			folder.setVisibility(View.GONE);

			setContainerVisibility(containerToHide, visible);

			// When no hover action changed the data, Utils.checkIfNeedToAddTheCell is asked about
			// the drop point; any change triggers one page rebuild and clears the flag.
			if ((!folderChanged) && (pagerAdapter.fragments.size() > 0)) {
				folderChanged = Utils.checkIfNeedToAddTheCell(containerToHide, pagerAdapter, x, y);
			}
			if (fingerToHighlight != null)
				fingerToHighlight.setBackgroundColor(Color.TRANSPARENT);

			if (folderChanged) {
				pagerAdapter.refreshPages(-1);
				folderChanged = false;
			}
		}
		// Both hover polls stop and the pressed folder cell is forgotten whichever branch ran.
		ctx.handler.removeCallbacks(checkStandOnIcon);
		ctx.handler.removeCallbacks(checkStandInsideFolder);
		containerToHideInFolder = null;
	}

	/**
	 * With the folder closed, a finger within a third of a cell of an edge that has a page beyond
	 * flips pages at most every 500 ms. Example: width 720, cellWidth 180 flips right once x
	 * passes 660.
	 */
	public void moveTheIcon(int x, int y) {

		if (!MainActivity.folderIsEnlarge) {
			int factor = 0;
			if ((x + MainActivity.cellWidth / 3 > MainActivity.widthScreen)
					&& (MainActivity.pageToScroll < (pagerAdapter.pages - 1))) {
				edge = true;
				factor = 1;
			} else if ((x - MainActivity.cellWidth / 3 < 0) && (MainActivity.pageToScroll > 0)) {
				edge = true;
				factor = -1;
			}
			// edge is cleared only by a flip, so while it is set the copy stays put and the flip
			// still happens after 500 ms.
			if (edge) {
				if (System.currentTimeMillis() - lockTime >= 500) {
					pager.setSetEnabled(true);
					pager.setCurrentItem(MainActivity.pageToScroll + factor, true);
					MainActivity.pageToScroll += factor;
					lockTime = System.currentTimeMillis();
					// The grid under the finger changed, so any hover timer restarts.
					startTime = 0;
					edge = false;
					ctx.handler.removeCallbacks(checkStandOnIcon);
				}
				return;
			}
		}
		params.leftMargin = x - (MainActivity.cellWidth) / 2;
		params.topMargin = y - (MainActivity.cellHeight) / 2;
		containerToMove.setLayoutParams(params);
	}

	/**
	 * The hovered cell becomes a folder named after its first app unless already named, takes the
	 * dragged cell's first app, and the dragged cell leaves launcherCells.
	 */
	public void prepareTheFolder() {

		CellData cellBecameFolder = ((ViewHolder) fingerToHighlight.getTag()).cellData;
		CellData cellJoinToFolder = ((ViewHolder) containerToHide.getTag()).cellData;

		folderChanged = true;

		if (cellBecameFolder.folderName == null)
			cellBecameFolder.folderName = cellBecameFolder.appsData.get(0).label;

		cellBecameFolder.appsData.add(cellJoinToFolder.appsData.remove(0));

		MainActivity.launcherCells.remove(cellJoinToFolder);

		// When the drag began on the first page an "empty" cell fills its last slot. Example: 20
		// apps per screen inserts at index 19.
		if (currentPage == 0) {
			AppData appData = new AppData("empty", null, MainActivity.appsPerScreen - 1);
			CellData cellData = new CellData(appData);
			MainActivity.launcherCells.add(MainActivity.appsPerScreen - 1, cellData);
		}

	}

	@SuppressLint("NewApi")
	void createFolderCell(final CellData cellData) {

		folder.setTag(cellData);
		folder.bringToFront();
		ctx.findViewById(R.id.strip_bar).setVisibility(invisible);
		ctx.findViewById(R.id.titles).setVisibility(invisible);
		Utils.moveOutItems(pagerAdapter.fragments.get(MainActivity.pageToScroll).grid, AnimationDuration);
		((TextView) folder.findViewById(R.id.text)).setText(cellData.folderName);

		if (MainActivity.editState) {
			folder.findViewById(R.id.editFolderWrapper).setClickable(true);
			folder.findViewById(R.id.folderNameX).setVisibility(View.VISIBLE);
			folder.findViewById(R.id.editFolderWrapper).setBackgroundColor(
					ctx.getResources().getColor(R.color.Black_editFolder));
		} else {
			folder.findViewById(R.id.editFolderWrapper).setClickable(false);
			folder.findViewById(R.id.folderNameX).setVisibility(View.GONE);
			folder.findViewById(R.id.editFolderWrapper).setBackgroundColor(
					ctx.getResources().getColor(android.R.color.transparent));
		}

		MainActivity.folderIsEnlarge = true;

		final GridView grid = (GridView) folder.findViewById(R.id.icon_grid);
		grid.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cellParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		folder.setLayoutParams(cellParams);

		RoundedImageView iv = new RoundedImageView(ctx);

		grid.setGravity(Gravity.CENTER);

		if (MainActivity.smallScreen) {
			iv.setCornerRadius(5f);

		} else {
			iv.setCornerRadius(20f);
		}
		iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));
		((RelativeLayout) grid.getParent()).setBackgroundDrawable(iv.getDrawable());

		grid.setGravity(Gravity.CENTER);

		grid.setColumnWidth(MainActivity.cellWidth);
		// The folder grid is a square three cell heights wide and tall.
		grid.setLayoutParams(new RelativeLayout.LayoutParams(MainActivity.cellHeight * 3, MainActivity.cellHeight * 3));
		// Small screens get items at 90% of cell width with no padding; others get full-width
		// items with an eighth of a cell as padding.
		if (MainActivity.smallScreen) {
			AbsListView.LayoutParams foldParams = new AbsListView.LayoutParams((int) (0.9 * MainActivity.cellWidth),
					(int) (0.9 * MainActivity.cellWidth));

			grid.setAdapter(new FolderAdapter(cellData, foldParams, MainActivity.cellWidth / 5f, ctx));
			grid.setPadding(0, 0, 0, 0);

		} else {

			AbsListView.LayoutParams foldParams = new AbsListView.LayoutParams(MainActivity.cellWidth,
					MainActivity.cellWidth);

			grid.setAdapter(new FolderAdapter(cellData, foldParams, MainActivity.cellWidth / 10f, ctx));
			grid.setPadding(MainActivity.cellWidth / 8, MainActivity.cellWidth / 8, MainActivity.cellWidth / 8,
					MainActivity.cellWidth / 8);
		}
		// The folder grows from the hovered cell after a join, otherwise from the pressed cell;
		// the origin is kept as the grid's tag.
		int[] pos = new int[2];
		if (folderChanged)
			fingerToHighlight.getLocationOnScreen(pos);
		else
			containerToHide.getLocationOnScreen(pos);

		grid.setTag(pos);

		// The folder is first shrunk onto the origin cell, then scaled up to full size while its
		// translation returns to 0.
		Utils.shrinkFolder(folder, 0, pos[0], pos[1], MainActivity.cellWidth, MainActivity.cellHeight);

		folder.setVisibility(View.VISIBLE);

		// Newer APIs use the platform animators from 0.25 scale; older ones use nineoldandroids
		// from 0.35.
		if (MainActivity.aboveApi11) {
			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(folder, "scaleX", 0.25f, 1f), scaleDownY = ObjectAnimator
					.ofFloat(folder, "scaleY", 0.25f, 1f), X = ObjectAnimator.ofFloat(folder, "translationX", 0f), Y = ObjectAnimator
					.ofFloat(folder, "translationY", 0f);
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.setDuration(AnimationDuration);
			scaleDown.play(scaleDownX).with(scaleDownY).with(X).with(Y);
			scaleDown.start();
		} else {
			com.nineoldandroids.animation.ObjectAnimator scaleDownX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(folder, "scaleX", 0.35f, 1f), scaleDownY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(folder, "scaleY", 0.35f, 1f), X = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
					folder, "translationX", 0f), Y = com.nineoldandroids.animation.ObjectAnimator.ofFloat(folder,
					"translationY", 0f);
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration(AnimationDuration);
			scaleDown.play(scaleDownX).with(scaleDownY).with(X).with(Y);
			scaleDown.start();
		}

		// Half an animation later the pager is hidden, and during a drag the folder's last item,
		// the app just added, is hidden because the floating copy stands for it.
		ctx.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MainActivity.movingState) {
					setContainerVisibility(grid.getChildAt(cellData.appsData.size() - 1), invisible);
				}
				pager.setVisibility(View.GONE);
			}
		}, AnimationDuration / 2);
	}

	/**
	 * Applies the state to the cell and to each of its children; the cell must contain text and
	 * icon_x views, and null is ignored.
	 */
	public void setContainerVisibility(View cell, int visibleState) {
		if (cell != null) {
			cell.setVisibility(visibleState);
			if (cell.getId() == regularCell)
				cell.findViewById(R.id.icon).setVisibility(visibleState);
			else if (cell.getId() == gridCell)
				cell.findViewById(R.id.icon_grid).setVisibility(visibleState);
			cell.findViewById(R.id.text).setVisibility(visibleState);
			cell.findViewById(R.id.icon_x).setVisibility(visibleState);

		}
	}

	/**
	 * Long press on a pressed cell starts a drag; any failure posts ctx.refreshPages and stops the
	 * wobble.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {

			if (containerToHide != null) {

				try {
					initializeIconToMove(e);
				} catch (Exception err) {
					err.printStackTrace();
					ctx.handler.post(ctx.refreshPages);
					pagerAdapter.toggleWobble(false);
				}
			}
		}

	}
}
