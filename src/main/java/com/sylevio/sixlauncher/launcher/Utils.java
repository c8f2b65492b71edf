/*
 * Static helpers for a launcher whose home screen is the shared list MainActivity.launcherCells,
 * read in pages of MainActivity.appsPerScreen cells. A cell whose first app has the package name
 * "empty" is a first-page placeholder. The list methods move, insert and prune cells, and several
 * finish with adjustingEmptyCells to reorder those placeholders. Icon loading reads the static
 * icons array, so initializeConstIconsAndLabels must run before createFirstPageCellsArray,
 * setAppIcon or setIcons. Other helpers hit-test touch points, serialize the list to a private
 * file, animate views with framework or nineoldandroids animators chosen by
 * MainActivity.aboveApi11, and refresh the clock, battery and Wi-Fi views every three seconds.
 */
package com.sylevio.sixlauncher.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.makeramen.RoundedImageView;
import com.splunk.mint.Mint;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * All state is static and shared by every caller. The icons and names arrays stay null until the
 * two initializers below have run.
 */
public class Utils {
	/**
	 * Resource ids of the built-in icons, indexed by an AppData's constantCell in setAppIcon,
	 * setIcons and createFirstPageCellsArray.
	 */
	static TypedArray icons;
	/**
	 * Label resource ids for the built-in first-page cells, read with the same index as icons.
	 */
	static TypedArray names;
	static String[] packageNamesForFrontPage = {
		"com.google.android.youtube",
		"com.android.calendar",
		"com.google.android.apps.genie.geniewidget",
		"com.android.deskclock",
		"com.google.android.apps.maps",
		"com.google.android.keep",
		"com.android.vending",
		"com.htc.calendar",
	};
	static String notesPcks[] = { "com.evernote",
			"com.socialnmobile.dictapps.notepad.color.note",
			"com.sec.android.app.memo", "com.ngarside.memo",
			"com.sec.android.widgetapp.diotek.smemo",
			"com.google.android.keep", };
	static String weatherPcks[] = { "com.droid27.transparentclockweather",
			"com.weather.Weather", "com.macropinch.swan",
			"com.accuweather.android",
			"com.yahoo.mobile.client.android.weather",
			"com.droid27.senseflipclockweather",
			"com.google.android.apps.genie.geniewidget"

	};
	/**
	 * Mixes bare package names with fully qualified activity class names inside those packages.
	 */
	static String clocksPcks[] = { "com.htc.android.worldclock",
			"com.htc.android.worldclock.WorldClockTabControl",
			"com.android.deskclock", "com.android.deskclock.AlarmClock",
			"com.google.android.deskclock",
			"com.android.deskclock.DeskClock",
			"com.motorola.blur.alarmclock",
			"com.motorola.blur.alarmclock.AlarmClock",
			"com.sec.android.app.clockpackage",
			"com.sec.android.app.clockpackage.ClockPackage",

	};

	/*
	 * This method will return the device's default orientation, if its true,
	 * then the default orientation is portrait else its landscape.
	 */
	public static boolean getDeviceDefaultOrientation(Context ctx) {
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);

		Configuration config = ctx.getResources().getConfiguration();

		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Returns false only when rotation and current orientation disagree. At 0 or 180 degrees
		// the device is in its natural orientation, so a landscape configuration there means a
		// landscape-natural device. At 90 or 270 degrees a portrait configuration means the same.
		// Example: a device at rotation 0 reporting landscape gives false.
		return !(((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
				config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
				config.orientation == Configuration.ORIENTATION_PORTRAIT));
	}

	/*
	 * This method will check if the empty cell in first page should be removed
	 * or the new obj cell should be added in first page or the last page.
	 */
	public static int checkIfNeedToRemoveFakeCell(int oldCellPosition, CellData pulledCellData) {

		// Example with appsPerScreen 16 and placeholders at 12 to 15. With oldCellPosition 14 the
		// cell replaces the placeholder at 12 and 12 is returned. With oldCellPosition 5 it is
		// inserted at 5. Index 16 then holds the former placeholder from 15, which is removed so
		// the first page stays 16 long. With no placeholder the list simply grows by one.
		int emptyCellPosition = getFirstEmptyIndexInFirstPage();
		
			if (emptyCellPosition == -1) {
				MainActivity.launcherCells.add(oldCellPosition, pulledCellData);
			} else {
				// A position at or past the first placeholder is pulled forward onto it, so no gap
				// is left before the cell.
				if (oldCellPosition >= emptyCellPosition) {
					MainActivity.launcherCells.set(emptyCellPosition, pulledCellData);
				oldCellPosition = emptyCellPosition;
			} else {
				MainActivity.launcherCells.add(oldCellPosition, pulledCellData);
				// The insert pushed the last first-page cell to index appsPerScreen, the first
				// slot of the second page. Removing it keeps the first page at its fixed size.
				MainActivity.launcherCells.remove(MainActivity.appsPerScreen);
			}
		}

		return oldCellPosition;
	}

	/*
	 * This class with these functions will convert the cellPosition that drawed
	 * in the gridView, to the real postion in ArrayList.
	 */
	public static int[] getNormalPosition(int oldCellPosition) {
		// Returns {page, index within page}. Example with appsPerScreen 16 and position 37: page
		// is floor(37 / 16) = 2 and index is 37 % 32 = 5.
		int positions[] = new int[2];
		if (oldCellPosition < MainActivity.appsPerScreen) {
			positions[0] = 0;
			positions[1] = oldCellPosition;
		} else {
			positions[0] = (int) Math.floor(oldCellPosition
					/ (double) MainActivity.appsPerScreen);
			// Taking the modulo by page * appsPerScreen gives the in-page offset because, for page
			// 1 or more, the position is below (page + 1) * appsPerScreen, which is at most 2 *
			// page * appsPerScreen.
			positions[1] = oldCellPosition
					% (positions[0] * MainActivity.appsPerScreen);
		}
		return positions;
	}
	/**
	 * Scans at most the first appsPerScreen cells. The size bound keeps a list shorter than one
	 * page from throwing.
	 */
	public static int getFirstEmptyIndexInFirstPage()
	{
		for (int i = 0; i < MainActivity.appsPerScreen && i < MainActivity.launcherCells.size(); i++) {
			// A placeholder is a cell whose first app has the package name "empty". Each cell must
			// hold at least one app. A result of -1 means the first page has no placeholder.
			if (MainActivity.launcherCells.get(i).appsData.get(0).packageName
					.equals("empty")) {
				return i;
			}
		}
		return -1;
	}
	/*
	 * This function will load the constant icons of the app.
	 */
	public static void initializeConstIconsAndLabels(MainActivity ctx) {
				// The array stored in icons is kept for later lookups. The recycle call acts on
				// the array returned by a second obtainTypedArray call, not on the stored one.
				icons = ctx.getResources().obtainTypedArray(R.array.icons_list);
				ctx.getResources().obtainTypedArray(R.array.icons_list).recycle();
	}
	/**
	 * Appends appsPerScreen new cells to launcherCells, so any cells already in the list stay in
	 * front of them. Reads icons, so initializeConstIconsAndLabels must have run first.
	 */
	public static void createFirstPageCellsArray(MainActivity ctx) {
					names = ctx.getResources().obtainTypedArray(
							R.array.icons_names);
					ctx.getResources().obtainTypedArray(R.array.icons_names)
							.recycle();
					for (int i = 0; i < MainActivity.appsPerScreen; i++) {
						AppData data;
						// Example with names of length 10 and appsPerScreen 16: indices 0 to 8 get
						// a label and icon from resources, with i passed as the third AppData
						// argument. Indices 9 to 15 become placeholders.
						if (i < names.length() - 1) {
							data = new AppData(ctx.getResources().getString(
									names.getResourceId(i, -1)), drawableToBitmap(ctx
									.getResources().getDrawable(
											icons.getResourceId(i, -1))), i);
						} else {
							data = new AppData("empty", null, i);
						}
						CellData cellData = new CellData(data);
						MainActivity.launcherCells.add(cellData);
					}	
				}	
	

	/**
	 * Hit-tests the screen point (x, y) against the grid of the page at MainActivity.pageToScroll.
	 * Returns true when the point hit no icon and the dragged cell was put back into the list.
	 * Returns false when an icon was hit, leaving that case to the caller. The dragged cell is
	 * found through the ViewHolder tag of containerToHide.
	 */
	public static boolean checkIfNeedToAddTheCell(RelativeLayout containerToHide,MyPagerAdapter pagerAdapter,
			int x, int y) {
		View v = findIconAtPosition(
				pagerAdapter.fragments.get(MainActivity.pageToScroll).grid, x,
				y);
		boolean removed = false;
		if (v == null) {
			// Runs only when the drop point hits no icon. On the first page the cell goes back
			// into the first placeholder, or where it was when none is left. On other pages it is
			// appended after the last cell.
			int cellIndex = MainActivity.launcherCells.indexOf(
					((ViewHolder) containerToHide.getTag()).cellData);
			// The dragged cell must be in launcherCells. Otherwise indexOf gives -1 and remove
			// throws.
			CellData cell = MainActivity.launcherCells.remove(cellIndex);
			if (MainActivity.pageToScroll == 0) {
				int emptyIndex = getFirstEmptyIndexInFirstPage();
				if (emptyIndex != -1) {
					MainActivity.launcherCells.add(emptyIndex, cell);
				} else {
					// The cell goes back at the index it was removed from, so its position does
					// not change.
					MainActivity.launcherCells.add(cellIndex, cell);
				}
			} else {
				MainActivity.launcherCells.add(cell);
			}
			// Reorders placeholders once the insert is done, so the first page ends with them.
			adjustingEmptyCells();
			removed = true;
		}

		return removed;
	}

	/**
	 * For each cell with a folderName, deletes later entries that repeat an earlier app's package
	 * and activity names. The first occurrence is kept.
	 */
	public static void checkData() {
		for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
			CellData cell = MainActivity.launcherCells.get(i);
			if (cell.folderName != null) {
				for (int k = 0; k < cell.appsData.size(); k++) {
					String actName = cell.appsData.get(k).activityName;
					String packName = cell.appsData.get(k).packageName;
					for (int j = k + 1; j < cell.appsData.size(); j++) {
						if (cell.appsData.get(j).packageName
								.equals(packName)
								&& cell.appsData.get(j).activityName
										.equals(actName)) {
							cell.appsData.remove(j);
							// The removal shifted the next entry into index j, so j is stepped
							// back to test it too.
							j--;
						}
					}
					compareCells(i, packName, actName);
				}
			}
		}
	}

	public static void compareCells(int i, String packName, String actName) {
		for (int j = i + 1; j < MainActivity.launcherCells.size(); j++) {

		}
	}

	/**
	 * x and y are screen coordinates, because they are compared with getGlobalVisibleRect.
	 */
	static View findIconAtPosition(GridView grid, int x, int y) {
		View icon = null;
		if (grid != null) {
			if (grid.getAdapter() != null) {
				Rect rect = new Rect();
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					// The loop bound is the adapter count, but getChildAt returns null past the
					// laid-out children. The null check skips those.
					RelativeLayout cell = (RelativeLayout) grid.getChildAt(i);
					// getChildAt covers only the children currently laid out. The result is the icon
					// view when the point is on the icon, the whole cell when the point is elsewhere
					// in the cell, and null when no cell holds it.
					if (cell != null && cell.getVisibility() == View.VISIBLE) {
						cell.getGlobalVisibleRect(rect);
						if (rect.contains(x, y) && cell.isShown()) {
							// A cell whose id equals CellTouchListener.gridCell shows its image in
							// icon_grid. Every other cell uses icon.
							if (cell.getId() != CellTouchListener.gridCell) {
								icon = cell.findViewById(R.id.icon);
							} else {
								icon = cell.findViewById(R.id.icon_grid);
							}
							// The same Rect is reused, now for the icon's bounds, to tell a hit on
							// the icon from a hit elsewhere in the cell.
							icon.getGlobalVisibleRect(rect);
							if (!rect.contains(x, y)) {
								icon = cell;

							}
							break;
						}
					}
				}
			}
		}
		return icon;
	}

	/**
	 * Returns a bitmap for any drawable, or null when drawing into a new bitmap throws. A null
	 * drawable throws at the size lookup, which runs before the try.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable hands back its own bitmap, so no drawing is needed.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}
		// drawables without an intrinsic size are drawn into at least 1x1 pixel
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while creating or drawing the bitmap makes the result null. Callers
			// then store a null icon.
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Returns true when the device has a camera feature and either predates Gingerbread or does
	 * not have exactly one camera next to a front-camera feature. A single camera is taken as
	 * front-facing when that feature exists.
	 */
	static boolean checkCameraHardware(PackageManager pm) {
	    // The SDK test comes first, so Camera.getNumberOfCameras, which was added in Gingerbread,
	    // runs only on newer versions.
	    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && 	    		
	    		(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD ||
	    		(Camera.getNumberOfCameras() != 1 || !pm.hasSystemFeature("android.hardware.camera.front")))){
	        // this device has a camera
	        return true;
	    }
	    else {
	        // no camera on this device
	        return false;
	    }
	}
	public static boolean wifiState(WifiManager mng) {

		if (mng.isWifiEnabled())
			return true;
		else
			return false;
	}

	/**
	 * Camera.open gives the first back-facing camera. Callers must handle a null result, which
	 * also comes back when opening throws.
	 */
	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        c = Camera.open(); 
	    }
	    catch (Exception e){
	    	// The failure is only reported through Mint and not rethrown.
	    	Mint.logException(e);
	    }
	    return c; 
	}
	
	static boolean isCallsCapable(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);  
		boolean capable = true;	
		// PHONE_TYPE_NONE means the device has no telephony radio, so it cannot place calls.
		if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
		  capable = false;
		}
		return capable;		
	}
	
	
	/*
	 * This function will check if the activity is exist in the launcherCell.
	 */
	static boolean checkIfPackageExists(String activityName,String packageName) {
		// Looks in every cell, folders included. A match needs only activityName to be equal, and
		// packageName takes no part.
		for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
			CellData cellData = MainActivity.launcherCells.get(i);
			for (int j = 0; j < cellData.appsData.size(); j++) {
				AppData appData = cellData.appsData.get(j);
				if (appData.activityName.equals(activityName)) {
					
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Prunes apps whose package no longer has a launch intent. Only apps with constantCell -1 are
	 * checked, which skips the built-in cells that index into icons.
	 */
	static void checkIfPackagesRemoved(ArrayList<CellData> launcherCells) {
		for (int i = 0; i < launcherCells.size(); i++) {
			CellData cellData = launcherCells.get(i);
			for (int j = 0; j < cellData.appsData.size(); j++) {
				if (cellData.appsData.get(j).constantCell == -1) {
					try {
						String packageName = cellData.appsData.get(j).packageName;
						if (MainActivity.pm
								.getLaunchIntentForPackage(packageName) == null) {

							// A cell holding only this app is removed. Stepping i back and
							// breaking rescans the cell that shifted into index i.
							if (cellData.appsData.size() == 1) {
								launcherCells.remove(i);
								i--;
								break;
							} else {
								launcherCells.get(i).appsData.remove(j);
								// In a cell with several apps only this entry goes. Example: a
								// three-app folder losing its middle app steps j back to 1, so the
								// former third app is checked next.
								j--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
	static boolean checkIfPackageStillInstallOnDevice(String packageName){
		for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
			CellData cellData = MainActivity.launcherCells.get(i);
			for (int j = 0; j < cellData.appsData.size(); j++) {
				AppData appData = cellData.appsData.get(j);
				// Same pruning as checkIfPackagesRemoved, applied to MainActivity.launcherCells.
				// The result is always true.
				if (appData.constantCell==-1) {
					
				try {
					if (MainActivity.pm.getLaunchIntentForPackage(appData.packageName) ==null){
						if (cellData.appsData.size() == 1) {
							MainActivity.launcherCells.remove(i);
							i--;
							break;
						} else {
							cellData.appsData.remove(j);
							j--;
						}
					}
				}
				 catch (Exception e) {
					 e.printStackTrace();					 
				}
				}
			}
		}
			return true;
	}
	
	/**
	 * Removes only the first app entry whose package equals name, then refreshes and returns.
	 * Entries for the same package in other cells are kept until a later call.
	 */
	static void removePackage(String name,MainActivity ctx){
		try {			
			for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
				CellData cellData = MainActivity.launcherCells.get(i);
				for (int j = 0; j < cellData.appsData.size(); j++) {
					AppData appData = cellData.appsData.get(j);
					String packageName = appData.packageName;
					// A cell left with no apps is dropped from the list as well, so no cell with
					// an empty appsData remains.
					if (packageName.equals(name)) {						
						cellData.appsData.remove(appData);
						if (cellData.appsData.size() == 0) {
							MainActivity.launcherCells.remove(cellData);							
						}
						// The refresh is posted to the handler rather than run inline. The pager
						// is then set back to the current page.
						ctx.handler.post(ctx.refreshPages);
						ctx.pager.setCurrentItem(MainActivity.pageToScroll);
						return;
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the whole launcherCells list with Java serialization to a private app file. Every
	 * object reachable from the list must be Serializable, or writeObject throws an IOException.
	 */
	static void save(String fileName,MainActivity ctx) throws IOException {
		FileOutputStream fos= ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
        ObjectOutputStream os = new ObjectOutputStream(fos); 

        os.writeObject(MainActivity.launcherCells); 
        os.close(); 
        } finally {
        // Closing os already closed fos. This second close still runs when writing fails partway.
        fos.close(); 
        }
    }
    /**
     * Replaces launcherCells with the deserialized list through an unchecked cast. A missing file
     * makes openFileInput throw FileNotFoundException.
     */
    static void load(String fileName,MainActivity ctx) throws IOException, ClassNotFoundException { 
        FileInputStream fis = ctx.openFileInput(fileName); 
        try {
        ObjectInputStream is = new ObjectInputStream(fis); 
        MainActivity.launcherCells = (ArrayList<CellData>) is.readObject(); 
        is.close(); 
        } finally {
        fis.close(); 
        }
    } 
    /**
     * Returns false when the app was dropped because its package has no launch intent. Otherwise
     * returns true, even when an icon could not be set.
     */
    static boolean setAppIcon(MainActivity ctx,CellData cellData,AppData appData){
   	 	Drawable icon = null;
   	 	boolean result = false;
    	
		 if (appData.constantCell == -1) {
				try {
					if (MainActivity.pm.equals(null)) {
						return result;
					}
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(appData.packageName,
							appData.activityName));
					// resolveActivity returns null for an unknown component, so loadIcon then
					// throws. The catch decides whether the app is gone.
					ResolveInfo app = MainActivity.pm.resolveActivity(intent, 0);
					icon = app.loadIcon(MainActivity.pm);
					appData.icon = drawableToBitmap(icon);					
				} catch (Exception e) {
					e.printStackTrace();
					// Only apps that can no longer be launched are removed, together with a cell
					// they leave empty. Any other failure keeps the app with its old icon.
					if (MainActivity.pm
							.getLaunchIntentForPackage(appData.packageName) == null) {
						cellData.appsData.remove(appData);
						if (cellData.appsData.size() == 0) {
							MainActivity.launcherCells.remove(cellData);
						}
						return result;
					}
				}
			} else {
				// Placeholders carry no icon. Other built-in cells take theirs from icons at index
				// constantCell.
				if (!appData.packageName.equals("empty")) {
					appData.icon = (drawableToBitmap(ctx.getResources()
							.getDrawable(icons.getResourceId(appData.constantCell,-1))));
				}			
    }
		
		return true;
			}
	/**
	 * Prunes uninstalled apps first, then gives every remaining app an icon. Built-in cells use
	 * the resource array.
	 */
	static void setIcons(MainActivity ctx,List<ResolveInfo> infos) {
    	try {
    		Drawable icon = null;
			// Runs first so the icon loop below does not look up packages that are already gone.
			checkIfPackagesRemoved(MainActivity.launcherCells);
			ArrayList<String> labels = new ArrayList<String>();

			for (int i = 0; i < infos.size(); i++) {
				labels.add(infos.get(i).loadLabel(MainActivity.pm).toString());
			}
			
			for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
				CellData cellData = MainActivity.launcherCells.get(i);

				for (int j = 0; j < cellData.appsData.size(); j++) {
					AppData appData = cellData.appsData.get(j);
					if (appData.constantCell == -1) {
						// Apps are matched to infos by label, not by package. With duplicate
						// labels, indexOf picks the first ResolveInfo carrying that label.
						if (labels.contains(appData.label)) {
							icon = infos.get(labels.indexOf(appData.label))
									.loadIcon(MainActivity.pm);
							appData.icon = drawableToBitmap(icon);							
						} else {							
							// Without a label match the application-level icon of the package is
							// used.
							ApplicationInfo appInfo = MainActivity.pm.getApplicationInfo(appData.packageName, 0);
							icon= MainActivity.pm.getApplicationIcon(appInfo);
							appData.icon = drawableToBitmap(icon);							
						}
					} else {
						if (!appData.packageName.equals("empty")) {
							appData.icon = (drawableToBitmap(ctx.getResources()
									.getDrawable(icons.getResourceId(
											appData.constantCell, -1))));
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException ends the whole loop, so apps after the failing one keep
			// their previous icons.
			e.printStackTrace();
			Mint.logException(e);
		}

    				
    }
    
   /**
    * Holds the views of one grid cell and is stored as the cell view's tag.
    */
   static class ViewHolder {
	    TextView text;
	    Bitmap bm;
	    GridView grid;
	    ImageView x;
	    RoundedImageView icon;
	    ProgressBar progress;
	    /**
	     * Links a cell view back to its entry in launcherCells, as checkIfNeedToAddTheCell uses
	     * it.
	     */
	    CellData cellData;
	    
	}
   /*
	 *  This function will get a Grid,
	 * and it will return a bitmap contains an image for a cell in the top
	 * level.
	 */
	static Bitmap getGridCachedView(View view) {	    
	    // Needs a laid-out view. With no drawing cache, getDrawingCache returns null and
	    // createBitmap throws.
	    view.setDrawingCacheEnabled(true);
	    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
	    view.setDrawingCacheEnabled(false);
	    return bitmap;
	    
	}
	/*
	 * This function will move the movingCellPosition cell
	 * to the position of the staticCellPosition cell, and then
	 * adjust the empty cells of the first page.
	 */
	static void adjustCellsArray(int movingCellPosition,int staticCellPosition) {

			// Both positions are list indices. staticCellPosition is applied after the removal, so
			// it counts in the shortened list.
			CellData removedCell = MainActivity.launcherCells
					.remove(movingCellPosition);
		
		// Example with appsPerScreen 16, moving 3 to 20: removing index 3 leaves the first page
		// one short. A placeholder inserted at 15 pushes the old index 15 back to 16, so the
		// second page starts where it did.
		if (Utils.getNormalPosition(movingCellPosition)[0] == 0
				&& Utils.getNormalPosition(staticCellPosition)[0] != 0) {
			int indexToAdd = MainActivity.appsPerScreen - 1;
			MainActivity.launcherCells.add(indexToAdd, new CellData(
					new AppData("empty", null, indexToAdd)));
		}
		MainActivity.launcherCells.add(staticCellPosition, removedCell);
		adjustingEmptyCells();
	}
	/**
	 * Keeps the last first-page slot a placeholder whenever any first-page slot is one. It also
	 * clears placeholders from the start of the second page. If a placeholder exists, the list
	 * must hold at least appsPerScreen cells, or the lookup at appsPerScreen - 1 throws.
	 */
	static void adjustingEmptyCells() {
		int firstEmptyCell = Utils.getFirstEmptyIndexInFirstPage();
		if (firstEmptyCell != -1
				&& !MainActivity.launcherCells
						.get(MainActivity.appsPerScreen - 1).appsData.get(0).packageName
						.equals("empty")) {
			// Swaps the first placeholder with the last first-page cell. Example: placeholder at
			// 14 and an app at 15 become an app at 14 and a placeholder at 15. The recursive call
			// then fails this test and only runs the second-page check.
			CellData temp = MainActivity.launcherCells.set(firstEmptyCell,
					MainActivity.launcherCells
							.get(MainActivity.appsPerScreen - 1));
			MainActivity.launcherCells.set(MainActivity.appsPerScreen - 1, temp);
			adjustingEmptyCells();
		}
		// A placeholder at index appsPerScreen, the first slot of the second page, is dropped. A
		// list of one page or less has no second page to check.
		if (MainActivity.launcherCells.size() > MainActivity.appsPerScreen
				&& MainActivity.launcherCells.get(MainActivity.appsPerScreen).appsData
				.get(0).packageName.equals("empty")) {
			MainActivity.launcherCells.remove(MainActivity.appsPerScreen);
			adjustingEmptyCells();
		}
	}
	/**
	 * Gives 1 plus the number of halvings until a dimension drops below the requested size, taking
	 * the larger of the two. Example: outHeight 1000 with reqHeight 200 goes 500, 250, 125 and
	 * gives 4.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
    // Raw height and width of image
    int height = options.outHeight;
    int width = options.outWidth;
    int heightSampleSize = 1;
    int widthSampleSize = 1;
        
    // reqWidth and reqHeight must be positive. With 0, halving reaches 0, which still passes the
    // test, and the loop never ends.
    while(height>=reqHeight){    	
    	heightSampleSize++;
    	height/=2;
    }
    
    while(width>=reqWidth){
    	widthSampleSize++;
    	width/=2;
    }
    
    // The result need not be a power of two. Example: 3 halvings give 4, and 2 give 3.
    return heightSampleSize>widthSampleSize?heightSampleSize:widthSampleSize;
	}
	static void animateExpandFolderOut(final MyViewPager pager,final RelativeLayout folder,int left,int top,int viewWidth,int viewHeight,final MainActivity ctx){
		// Shrinks the open folder back toward its cell, shows the pager and slides the current
		// page's grid back to translation zero, undoing moveOutItems. The rest of the UI is
		// restored after the delay.
		int AnimationDuration = ctx.getResources().getInteger(
				android.R.integer.config_longAnimTime);
		shrinkFolder(folder, AnimationDuration,left,top,viewWidth,viewHeight);
		pager.setVisibility(View.VISIBLE);
		// shrinkFolder has already received the base duration. On older versions only the grid
		// animation and the delayed restore get 500 ms more.
		if(!MainActivity.aboveApi11){
			AnimationDuration+=500;
		}
		moveBackItemToPlace(MainActivity.mAdapter.fragments.get(MainActivity.pageToScroll).grid, AnimationDuration);
		// Restores the strip bar, page indicator and paging once the animations are done. It then
		// hides the folder and restarts the wobble in edit mode when no cell is being moved.
		ctx.handler.postDelayed(new Runnable() {

			@Override
			public void run() {					
				ctx.findViewById(R.id.strip_bar).setVisibility(View.VISIBLE);
				MainActivity.pageIndicator.setVisibility(View.VISIBLE);
				pager.setPagingEnabled(true);
				if (!MainActivity.aboveApi11) {
					folder.clearAnimation();
				}
				folder.setVisibility(View.GONE);
				// The wobble restarts only when editing with no cell being moved.
				if (MainActivity.editState&&!MainActivity.movingState) {
					MainActivity.mAdapter.toggleWobble(true);
				}
			}
		}, AnimationDuration);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void shrinkFolder(View folder,int animationDuration,int left,int top,int cellWidth,int cellHeight) {
		// Scales the folder from full size to 0.22 on both axes while moving its x and y in one
		// AnimatorSet. A single target value animates from the current value.
		if(MainActivity.aboveApi11){
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(folder, "scaleX",
				1.0f,0.22f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(folder, "scaleY",
				1.0f,0.22f);
		// On this path the target is x = left - cellHeight and y = top - 2 * cellWidth.
		ObjectAnimator moveX = ObjectAnimator.ofFloat(folder, "x",
				(left-cellHeight));
		ObjectAnimator moveY = ObjectAnimator.ofFloat(folder, "y",
				(top-cellWidth*2));
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.setDuration(animationDuration);
		scaleDown.play(scaleDownX).with(scaleDownY).with(moveX).with(moveY);

		scaleDown.start();
		}
		else{
			com.nineoldandroids.animation.ObjectAnimator scaleDownX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(folder, "scaleX",
					1.0f,0.22f);
			com.nineoldandroids.animation.ObjectAnimator scaleDownY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(folder, "scaleY",
					1.0f,0.22f);
			// On the compat path the target is x = left - 1.4 * cellWidth and y = top - 1.6 *
			// cellHeight.
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(folder, "x",
					(float) (left-cellWidth*1.4));
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(folder, "y",
					(float)(top-cellHeight*1.6));
			
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration(animationDuration);
			scaleDown.play(scaleDownX).with(scaleDownY).with(moveX).with(moveY);

			scaleDown.start();
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void animateMoveCell(GridView grid,int staticCellPosition,int movingCellPosition,final int AnimationDuration,int cellWidth,int cellHeight,boolean iteration){
		// Shifts by one slot the cells lying between two positions, in a grid of four columns,
		// with translation animations. Forward moves go right, and a cell in the last column wraps
		// to the next row's first column. Backward moves are the mirror image.
		int add = 0;
		int start;
		int end;
		int topMargin;
		int leftMargin;
		
		// Both positions are turned into indices within their pages before the range is set.
		start = Utils.getNormalPosition(staticCellPosition)[1]; 
		end = Utils.getNormalPosition(movingCellPosition)[1];		
		if(Utils.getNormalPosition(end)[0]==0
				&&Utils.getNormalPosition(start)[0]!=0){
			end = MainActivity.appsPerScreen-1;
		}
		else if (end < start) {
			// Backward case. Without iteration the range widens to the page start. Example: static
			// 5 and moving 2 give start 1 and end 6, so cells 1 to 5 move. With iteration they
			// give start 3 and end 6.
			if(!iteration)
			end = 0;
			// the cells between the two positions move backwards
			int oldStart = start;
			// Negating the sizes below turns every step into a move left, or up a row.
			start = end + 1;
			end = oldStart + 1;
			cellWidth = -cellWidth;
			cellHeight = -cellHeight;
		} else {
			// Forward case. Without iteration the range runs to appsPerScreen - 1, the last slot
			// of the page.
			if(!iteration){
			end = MainActivity.appsPerScreen - 1;
			}
			// add shifts the wrap test. Going forward, the cells at 3, 7 and so on, in the last
			// column, wrap down.
			add = 1;
		}
		
		for (; start < end; start++) {

				View cell = grid.getChildAt(start);
				if (cell != null) {
				// Example going forward from cell 7: (7 + 1) % 4 is 0, so it moves down one row
				// and three columns left, to column 0. Any other cell moves one column right.
				if ((start + add) % 4 == 0) {

					topMargin = cellHeight;
					leftMargin = -(cellWidth * 3);
				} else {
					topMargin = 0;
					leftMargin = cellWidth;
				}
				// Clears any running view animation before the translation starts.
				cell.clearAnimation();
				if (MainActivity.aboveApi11) {
					ObjectAnimator moveX = ObjectAnimator.ofFloat(cell,
							"translationX", 1.0f, leftMargin);
					ObjectAnimator moveY = ObjectAnimator.ofFloat(cell,
							"translationY", 1.0f, topMargin);

					AnimatorSet scaleDown = new AnimatorSet();
					scaleDown.setDuration(AnimationDuration);
					scaleDown.play(moveX).with(moveY);

					scaleDown.start();
				} else {
					com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator
							.ofFloat(cell, "translationX", 1.0f, leftMargin);
					com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator
							.ofFloat(cell, "translationY", 1.0f, topMargin);

					com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
					scaleDown.setDuration(AnimationDuration);
					scaleDown.play(moveX).with(moveY);

					scaleDown.start();
				}
				}
			}
	}
	@SuppressLint("NewApi")
	static void moveOutItems(View grid, final int AnimationDuration) {
		// Slides the grid off screen with a translation of one screen width and one pager height.
		if(MainActivity.aboveApi11){		
		ObjectAnimator moveX = ObjectAnimator
				.ofFloat(grid, "translationX", 0f, MainActivity.widthScreen);
		ObjectAnimator moveY = ObjectAnimator
				.ofFloat(grid, "translationY", 0f,
						MainActivity.heightPager);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.setDuration(AnimationDuration);
		scaleDown.play(moveX).with(moveY);
		scaleDown.start();
		}
		else{
			// The compat path targets 4 * widthScreen - getLeft() and 4 * heightPager - getTop()
			// instead.
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(grid, "translationX", 0f, -(grid.getLeft()-MainActivity.widthScreen*4.0f));
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(grid, "translationY",0f,
							-(grid.getTop()-MainActivity.heightPager*4));
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration(AnimationDuration);
			scaleDown.play(moveX).with(moveY);
			scaleDown.start();
		}
	}
	@SuppressLint("NewApi")
	static void moveBackItemToPlace(View cell,final int AnimationDuration) {
		// Animates both translations back to 0 from wherever they are, which undoes moveOutItems.
		if(MainActivity.aboveApi11){
		ObjectAnimator moveX = ObjectAnimator
				.ofFloat(cell, "translationX", 0f);
		ObjectAnimator moveY = ObjectAnimator
				.ofFloat(cell, "translationY", 0f);
		
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.setDuration(AnimationDuration);
		scaleDown.play(moveX).with(moveY);
		scaleDown.start();
		}
		else{
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(cell, "translationX", 0f);
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(cell, "translationY", 0f);
			
			com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
			scaleDown.setDuration(AnimationDuration);
			scaleDown.play(moveX).with(moveY);
			scaleDown.start();
			
			
		}
	}
	public static boolean checkCode(SharedPreferences pref,StringBuilder build){
		String pass = build.toString();
		// Matches the entered digits exactly against the saved passValue. When that preference is
		// absent, a literal default is used in its place.
		if(pass.equals(pref.getString("passValue", "1234"))){
		 return true;
		}
		return false;
	}
	public static void vibrate(Context ctx,int milSec){
		Vibrator vibr = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// milSec is the duration in milliseconds.
		vibr.vibrate(milSec);
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void hideStatusBar(Activity ctx,boolean show){
		// show means the launcher's own status bar is used, so the system one is hidden.
		if (show)
			ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Refreshes the clock, battery bar and Wi-Fi icon of ctx. Constructing it posts the first run
	 * at once, and each run schedules the next one 3000 ms later on the same handler.
	 */
	public static class updateClkBtry implements Runnable{
		Intent batteryStatus;
		IntentFilter ifilter;
		WifiManager mng;				
		ProgressBar progress;
		Drawable green;
		Drawable red;
		Drawable white;
		Handler handler;
		Activity ctx;
		public updateClkBtry(Activity ctx,Handler handler){
			this.ctx = ctx;
			ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver returns the last sticky battery intent without keeping a
			// registration.
			batteryStatus = ctx.registerReceiver(null, ifilter);
			this.handler = handler;
			mng = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			// The font and the three battery drawables are loaded once here, so each run only
			// swaps references.
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/OldStandard.otf");
			((TextView) ctx.findViewById(R.id.clock)).setTypeface(typeFace);
			progress = (ProgressBar) ctx
					.findViewById(R.id.battery_bar);
			white = ctx.getResources().getDrawable(
					R.drawable.battery_progress_white);
			red = ctx.getResources().getDrawable(
					R.drawable.battery_progress_red);
			green = ctx.getResources().getDrawable(
					R.drawable.battery_progress_green);			
			handler.post(this);
					}
			
		@Override
		public void run(){
			boolean isCharging;
			// HH:mm is a 24-hour clock. The US locale keeps the digits ASCII.
			String strClock = new SimpleDateFormat("HH:mm",
					Locale.US).format(Calendar.getInstance().getTime());
			((TextView) ctx.findViewById(R.id.clock))
					.setText(strClock);
			// The sticky intent is fetched again on each run, so the battery values are current.
			batteryStatus = ctx
					.registerReceiver(null, ifilter);

			// A missing status extra gives -1, which counts as not charging.
			int status = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_STATUS, -1);
			isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			int level = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_LEVEL, -1);

			// A level under 30 is red even while charging. Above that, green means charging or
			// full and white means discharging. A missing level gives -1 and therefore red.
			if (level < 30) {
				progress.setProgressDrawable(red);
			} else {
				if (isCharging) {
					progress.setProgressDrawable(green);
				} else {
					progress.setProgressDrawable(white);
				}
			}
			progress.setProgress(level);

			if (Utils.wifiState(mng)) {
				int numberOfLevels = 4;
				WifiInfo wifiInfo = mng.getConnectionInfo();
				// With 4 levels the result is 0 to 3, mapped in order to wifi1 through wifi4.
				int strength = WifiManager.calculateSignalLevel(
						wifiInfo.getRssi(), numberOfLevels);
				switch (strength) {
				case 0:
					((ImageView) ctx.findViewById(R.id.wifi))
							.setImageDrawable(ctx.getResources()
									.getDrawable(
									R.drawable.wifi1));
					break;
				case 1:
					((ImageView) ctx.findViewById(R.id.wifi))
							.setImageDrawable(ctx.getResources()
									.getDrawable(
									R.drawable.wifi2));
					break;
				case 2:
					((ImageView) ctx.findViewById(R.id.wifi))
							.setImageDrawable(ctx.getResources()
									.getDrawable(
									R.drawable.wifi3));
					break;
				case 3:
					((ImageView) ctx.findViewById(R.id.wifi))
							.setImageDrawable(ctx.getResources()
									.getDrawable(
									R.drawable.wifi4));
					break;
				}
			} else {
				((ImageView) ctx
						.findViewById(R.id.wifi))
						.setImageDrawable(null);
			}
	
			// Reschedules itself, so the refresh keeps running until the posted callback is
			// removed from the handler.
			handler.postDelayed(this, 3000);
		}
	}
}
