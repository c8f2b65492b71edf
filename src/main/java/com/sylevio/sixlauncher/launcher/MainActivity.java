/*
 * Runs a launcher's home screen: it measures the screen once and keeps the sizes in preferences,
 * restores the saved launcher cells, and shows them as pager pages with a folder overlay and a
 * small per-app option list. onCreate reads the sizes through getDataFromPref, restores the cells,
 * builds the pager adapter with one page per appsPerScreen cells, and starts loadPages. That task
 * adds launcher activities found by the package manager off the main thread and then registers
 * PacReceiver. Installs, removals, renames and most back presses end by posting refreshPages on
 * the main-thread handler, which rebuilds or refreshes the pages. The cell list and sizes are
 * static fields shared with the other launcher classes; the list changes made here take the
 * MainActivity.class lock, and onStop writes the cells to storage under the name "cells".
 */
package com.sylevio.sixlauncher.launcher;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appfireworks.android.track.AppTracker;
import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.lockscreen.ChangePasswordActivity;
import com.sylevio.sixlauncher.lockscreen.LockScreenActivity;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.revmob.RevMob;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * Chooses between Display.getSize and the older getWidth/getHeight calls when the screen is
     * measured in getDataFromPref; putPref also stores it.
     */
    final static boolean aboveApi11 = android.os.Build.VERSION.SDK_INT >= 11;
    MyViewPager pager;
    /**
     * Status bar height in pixels; a stored value of 0 is what makes getDataFromPref measure the
     * screen again.
     */
    public static int heightStatus;
    public static boolean smallScreen;
    public static int heightScreen;
    /**
     * category: supporing list view for the home screen
     */
    static MyPagerAdapter mAdapter;
    /**
     * Shared list of every home-screen cell, split into pages of appsPerScreen entries; loadPages,
     * PacReceiver and refreshPages change it under the MainActivity.class lock.
     */
    static ArrayList<CellData> launcherCells;
    /**
     * Height in pixels of the pager area, the screen height minus the status bar scaled by a fixed
     * ratio; cellHeight is this divided by rows.
     */
    static int heightPager;
    public static String carrierName;
    static boolean portrait;
    public static int widthScreen;
    /**
     * Always rows * columns after the first-run measurement, and 20 by default.
     */
    static int appsPerScreen;
    /**
     * Static reference to the running activity, used by this class and passed to adapters and
     * Utils calls as their context.
     */
    static MainActivity ctx;
    static PackageManager pm;
    /**
     * Launcher activities from the package manager, queried once and then reused by set_pacs and
     * loadPages while this process lives.
     */
    static List<ResolveInfo> pacsList;
    static CellTouchListener cellListener;
    static Integer pageToScroll;
    /**
     * category: all kind of boolian for different round trip
     */
    static boolean folderIsEnlarge, editState, movingState, supportCamera, tabletSize, rebootCompleted, phoneCapable;
    /**
     * category: listForItemClicked -> for the quick little menu of an application on the home scren <br>
     * folder -> the little enhance window that showes the items of the folder which was clicked before
     */
    ListView listForItemClicked;
    RelativeLayout folder;
    /**
     * Default shared preferences, holding the measured sizes and the user's switches (lockScreen,
     * passValue, checkBox, belStatus, belWallPaper).
     */
    SharedPreferences pref;
    /**
     * The system's long animation time in milliseconds; refreshes that follow a folder animation
     * are delayed by this much so they run after it ends.
     */
    int AnimationDuration;
    private RevMob revmob;
    FrameLayout preview;
    CameraView camView;
    static CirclePageIndicator pageIndicator;
    static int columns, rows, cellWidth, cellHeight, iconWidth, iconHeight;
    Handler handler;
    TelephonyManager manager;
    private PacReceiver pacReceiver;
    /**
     * Set by PacReceiver when a package is removed, so the next onResume keeps the current page
     * instead of jumping to page 0; onResume clears it again.
     */
    private boolean packageRemoved;
    /**
     * Created only in onCreate when no saved cells exist, so loadPages treats a non-null dialog as
     * the mark of a first install.
     */
    ProgressDialog progressDialog;
    /**
     * Whether the screen was on at the last onCreate or onPause; onPause opens the lock screen
     * only when it is off.
     */
    boolean screenOn;
    static Display display;
    final String MOBILE_CORE_TAG = "YOUR_MOBILECORE_DEV_HASH"; // Ad Mobile
    /**
     * Grid cell layout parameters, cellWidth by cellHeight, built in onCreate after
     * getDataFromPref has set both sizes.
     */
    static AbsListView.LayoutParams mParams; //for the gridView


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the fragment manager from restoring the
        // old pager fragments, so the adapter below always builds its pages from launcherCells.
        super.onCreate(null);
        Log.i("create", "create  ");
        ctx = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        pm = getPackageManager();
        handler = new Handler();
        // Must run before anything below that reads cellWidth, cellHeight, appsPerScreen or
        // supportCamera, since it sets those static fields.
        getDataFromPref();
        /** Lock screen mode */

        if (pref.getBoolean("lockScreen", true)) {
            // A passValue of "0", which is also the default, means no password is set, so the user
            // is sent to set one before any lock screen is shown.
            if (pref.getString("passValue", "0").equals("0")) {
                startActivity(new Intent(this, ChangePasswordActivity.class));

            } else if (savedInstanceState != null)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            startActivity(new Intent(this, LockScreenActivity.class));
            }
        } else if (savedInstanceState == null)
        {
        // With the lock screen turned off and on a fresh start, an interstitial ad is shown;
        // confirming it shows a full-screen ad through revmob, which only setAnalyzeAndAds
        // assigns.
        MobileCore.showInterstitial(this, new CallbackResponse() {
            @Override
            public void onConfirmation(CallbackResponse.TYPE response) {
                revmob.showFullscreen(MainActivity.this);
                }

        });
        }

        /**
         * category : the view pager layout depends on whether the device can make calls
         */

        phoneCapable = Utils.isCallsCapable(ctx);
        // Devices that cannot place calls get a layout without the call button on the strip bar.
        if (phoneCapable)
            setContentView(R.layout.view_pager_layout);
        else setContentView(R.layout.view_pager_layout_no_call);
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        pager = (MyViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        listForItemClicked = (ListView) findViewById(R.id.item_click);
        folder = (RelativeLayout) findViewById(R.id.folder);
        /* end category*/
        if (supportCamera) {
            // The camera preview sits behind the pages; with no camera the preview frame is
            // removed from its parent altogether.
            camView = new CameraView(ctx);
            camView.setZOrderOnTop(false);
            preview.addView(camView);
        } else {
            ((ViewGroup) preview.getParent()).removeView(preview);
        }

        /*
        category : checking if the static data structure is already created,
         the launcher Cells in this point is only for the first time .
         */
        mParams = new AbsListView.LayoutParams(cellWidth, cellHeight);

        // Restores the cells saved by onStop; an empty list afterwards means nothing usable was
        // stored, which is treated as a first install.
        loadCellsFromMemory();
        if (launcherCells.size() == 0) {
            // A first install starts with one page and puts up a progress dialog that stays until
            // loadPages has added every launcher activity.
            Utils.createFirstPageCellsArray(this);
            mAdapter = new MyPagerAdapter(ctx, getSupportFragmentManager(), 1);
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading data from device");
            progressDialog.setMessage("Please wait a while");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else {
            // Page count is the cells divided by the page size, rounded up: 45 cells with 20 per
            // screen give ceil(2.25) = 3 pages.
            mAdapter = new MyPagerAdapter(ctx, getSupportFragmentManager(),
                    (int) Math.ceil(launcherCells.size() / (double) appsPerScreen));

        }
        /*
        category : attaching the adapter
         */

        cellListener = new CellTouchListener(mAdapter, ctx);
        folder.findViewById(R.id.grid_wrapper).setOnTouchListener(cellListener);
        pager.setAdapter(mAdapter);
        // Keeps every page but the current one alive offscreen, so with 3 pages the limit is 2 and
        // no page fragment is dropped while swiping.
        pager.setOffscreenPageLimit(mAdapter.pages - 1);
        pageIndicator.setViewPager(pager);
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Locks the orientation to the one measured as the device default on the first run, so the
        // stored cell sizes keep matching the screen.
        if (portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The camera preview is shown only while the checkBox preference is on, and hidden
        // otherwise.
        if (supportCamera && !pref.getBoolean("checkBox", false)) {
            camView.setVisibility(View.GONE);
        } else if (supportCamera && camView != null && camView.getVisibility() != View.VISIBLE) {
            camView.setVisibility(View.VISIBLE);
        }
        // Adds launcher activities and registers the package receiver off the main thread; results
        // come back to the UI through handler posts.
        new loadPages().execute();
        screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();

    }

    @Override
    public void onStart() {
        Log.i("strat", "start");
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("resume", "resume");
        /**
         * category: the options are : <br>
         * the folder is turn on then need to minimize it, and close the little menu if it is open.<br>
         * the home page is showing, and we just want to always show the first page.
         */
        if (folder.getVisibility() == View.VISIBLE) {
            // Returning to the home screen with a folder open closes the option list and collapses
            // the folder back to the cell it came from.
            if (listForItemClicked.getVisibility() == View.VISIBLE)
                listForItemClicked.setVisibility(View.GONE);
            // The icon grid's tag holds the two coordinates of the folder's cell, which the
            // collapse animation returns to.
            int[] pos = (int[]) folder.findViewById(R.id.icon_grid).getTag();
            Utils.animateExpandFolderOut(pager, folder, pos[0], pos[1], cellWidth, cellHeight, ctx);
            if(cellListener.containerToHide != null)
                cellListener.setContainerVisibility(cellListener.containerToHide,View.VISIBLE);
            if (cellListener.folderChanged) {
                // Delayed by the animation time so the pages are rebuilt only after the folder has
                // finished collapsing.
                handler.postDelayed(refreshPages, AnimationDuration);
                cellListener.folderChanged = false;
            }
            folderIsEnlarge = false;

        } else if (!packageRemoved) {
            // Otherwise the home screen always goes back to its first page, except right after a
            // package removal, so the user stays on the page they uninstalled from.
            pager.setCurrentItem(0);
        }


        packageRemoved = false;
        // Refreshes the shared carrier name on every resume, since the network operator can change
        // while the launcher is in the background.
        carrierName = manager.getNetworkOperatorName();

    }

    @Override
    public void onRestart() {
        Log.i("restart", "restart");
        if (LockScreenActivity.getInstance()) {
            startActivity(new Intent(this, LockScreenActivity.class));
        }

        // Applies the status bar preference again, since another app may have changed the system
        // UI while this activity was stopped.
        Utils.hideStatusBar(this, pref.getBoolean("belStatus", false));
        if (pager == null)
            pager = (MyViewPager) findViewById(R.id.pager);
        if (supportCamera && !pref.getBoolean("checkBox", false)) {
            camView.setVisibility(View.GONE);
        } else if (supportCamera && camView != null && camView.getVisibility() != View.VISIBLE) {
            camView.setVisibility(View.VISIBLE);
        }
        if (editState) {
            // editState is cleared right after posting and this runnable reads the field when it
            // runs 800 ms later, so it normally passes false and stops the wobble.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.toggleWobble(editState);
                }
            }, 800);
            editState = false;
        }
        // The receiver is normally registered by loadPages; this covers a restart before that has
        // happened.
        if (pacReceiver == null) {
            handler.post(setPacReceiver);
        }
        // Rebuilds the pages on every restart to show any changes made while the activity was
        // stopped.
        handler.post(refreshPages);
        super.onRestart();
    }

    @Override
    public void onPause() {
        screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
            // The screen turning off with the lock screen enabled brings up the lock screen, or
            // the password setup when no password is stored, ready for the next wake.
            if (!screenOn && pref.getBoolean("lockScreen", true)) {
                if (pref.getString("passValue", "0").equals("0")) {
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    startActivity(new Intent(this, LockScreenActivity.class));
                }
            }
        // The camera is released on every pause so other apps can open it while the launcher is in
        // the background.
        if (supportCamera)
            camView.releaseCamera(true);
        Log.i("pause", "pause");
        super.onPause();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(updateClkBtry);
        try {
            // Writes the cells to storage under the name that loadCellsFromMemory reads in
            // onCreate and refreshPages; a failed write is only logged.
            Utils.save("cells", ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("stop", "stop");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
// remove any callbacks to handler when the activity is leaving
        handler.removeCallbacksAndMessages(null);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i("destroy", "destroy");
        super.onDestroy();
        AppTracker.closeSession(getApplicationContext(), true);
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (pacReceiver != null)
            unregisterReceiver(pacReceiver);
    }

    @Override
    public void onBackPressed() {

        // Never calls super, so back never closes the launcher; it steps out of the innermost open
        // state, one level per press.
        try {
            if (folder.getVisibility() == View.VISIBLE) {
                // In folder edit mode the first back closes the option list; the next one leaves
                // edit mode by hiding the name-clear control, making the name area inert and
                // transparent, and stopping the wobble.
                if (editState) {
                    if (listForItemClicked.getVisibility() == View.VISIBLE) {
                        listForItemClicked.setVisibility(View.GONE);
                    } else {
                        folder.findViewById(R.id.editFolderWrapper).setClickable(false);
                        folder.findViewById(R.id.folderNameX).setVisibility(View.GONE);
                        folder.findViewById(R.id.editFolderWrapper).
                                setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
                        handler.postDelayed(refreshPages, AnimationDuration);
                        mAdapter.toggleWobble(false);
                        ((FolderAdapter) ((GridView) folder.findViewById(R.id.icon_grid)).getAdapter())
                                .animateFolder();
                    }

                } else {
                    int[] pos = (int[]) folder.findViewById(R.id.icon_grid).getTag();
                    Utils.animateExpandFolderOut(pager, folder, pos[0], pos[1], cellWidth, cellHeight, ctx);
                    // Without edit mode back collapses the folder, and the pages are rebuilt after
                    // the animation only when the folder's contents changed.
                    cellListener.setContainerVisibility(cellListener.containerToMove, View.INVISIBLE);
                    if (cellListener.folderChanged) {
                        handler.postDelayed(refreshPages, AnimationDuration);
                        cellListener.folderChanged = false;
                    }
                }
            } else if (editState) {
                if (listForItemClicked.getVisibility() == View.VISIBLE) {
                    listForItemClicked.setVisibility(View.GONE);
                    // The option list turns paging off while it is open, so closing it must turn
                    // paging back on.
                    pager.setPagingEnabled(true);
                } else {
                    mAdapter.toggleWobble(false);
                }

            } else handler.post(refreshPages);
        } catch (Exception e) {
            handler.post(refreshPages);
            e.printStackTrace();
        }


    }

    @Override
    /**create native menu of android*/
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;
        // this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Get the preferences
        if (pref.getBoolean("belStatus", true))
            Utils.hideStatusBar(this, false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences.Editor editor;
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_prefernces:
                intent = new Intent(ctx, PrefsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_Settings:
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.action_wallpaper:
                // belWallPaper is cleared before the chooser opens, so loadPages and
                // setTheWallpaper no longer replace the user's wallpaper with the launcher's
                // bundled image.
                editor = pref.edit();
                editor.putBoolean("belWallPaper", false);
                editor.commit();
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        "Select Wallpaper"));
                if (pref.getBoolean("belWallPaper", true)) {
                    WallpaperManager myWallpaperManager = WallpaperManager
                            .getInstance(this);

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = Utils.calculateInSampleSize(
                                options, widthScreen, heightScreen);
                        Bitmap decodedSampleBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.bel_logo_png1, options);
                        myWallpaperManager.suggestDesiredDimensions(widthScreen,
                                heightScreen);
                        myWallpaperManager.setBitmap(decodedSampleBitmap);
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.app_rate:
                // Opens this app's page in a store app, and falls back to the web store page when
                // no activity handles the market: scheme.
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * category : get all the information from all the pacs that
     * MAIN_LAUNCHER and setting them in to the current list.
     *
     * @param firstInstall
     */
public void set_pacs(boolean firstInstall) {

    try {
        if (pacsList == null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            pacsList = pm.queryIntentActivities(mainIntent, 0);
        }

        // A first install adds every activity; otherwise Utils.checkIfPackageExists filters out
        // those that already have a cell, so repeated runs add only new ones.
        for (int i = 0; i < pacsList.size(); i++) {
            ActivityInfo actInfo = pacsList.get(i).activityInfo;
            String activityName = actInfo.name;
            String packageName = actInfo.packageName;
            if (!firstInstall) {
                if (!Utils.checkIfPackageExists(activityName, packageName)) {
                    boolean system;
                    // Counts as system only when preinstalled and never updated; updated system
                    // apps count as ordinary apps, so showItemClickList offers to uninstall them.
                    if ((actInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 &&
                            (actInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                        system = true;
                    else system = false;
                    String label = pacsList.get(i).loadLabel(pm).toString();
                    AppData appData = new AppData(pacsList.get(i).loadIcon(pm), packageName, activityName, label, system);
                    CellData c = new CellData(appData);
                    launcherCells.add(c);
                }
            } else {
                boolean system = (actInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 &&
                        (actInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                String label = pacsList.get(i).loadLabel(pm).toString();
                AppData data = new AppData(pacsList.get(i).loadIcon(pm), packageName, activityName, label, system);
                CellData c = new CellData(data);
                launcherCells.add(c);
            }
        }
        // Posted to the handler because set_pacs runs on the background thread and the pages can
        // only be rebuilt on the main thread.
        handler.post(refreshPages);

    } catch (Exception e) {
        // Any failure stops the scan and is only logged; cells added before it stay in the list.
        e.printStackTrace();
    }

}

    /**
     * category : when an application is clicked, this method displays a mini list with more options regard this application:
     * like: uninstall, rename <br>
     * when the option is selected we use the list to choose the option and do the action requierd
     *
     * @param appData
     */
    public void showItemClickList(AppData appData) {
        // Row 0 is the app name, row 1 is rename, and row 2 is uninstall, which exists only for
        // apps that are not system apps.
        final String appName = appData.label;
        final String packName = appData.packageName;
        final AppData appForRename = appData;
        boolean isSystem = appData.isSystem;
        ArrayList<String> wordlist = new ArrayList<String>();
        wordlist.add(appName);
        wordlist.add(ctx.getResources().getString(R.string.rename));
        if (!isSystem) {
            // if this is not a system application
            wordlist.add(ctx.getResources().getString(R.string.unInstall));
        }
        MyArrayAdapter listAdapter = new MyArrayAdapter(ctx, R.layout.row_list, wordlist, packName);
        final ListView listForItemClicked = (ListView) ctx.findViewById(R.id.item_click);
        final MyViewPager pager = (MyViewPager) ctx.findViewById(R.id.pager);
        listForItemClicked.setAdapter(listAdapter);
        listForItemClicked.setVisibility(View.VISIBLE);
        listForItemClicked.bringToFront();
        // The list is reused for every app, so setting a new listener replaces the one from the
        // previous app.
        listForItemClicked.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * category 	:
             * this is a LisView but functions as spinner, so every item clicked activates a little menu with with specific application information
             */
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                if (pos == 1) {
                    openDialog(appName, appForRename);
                } else if (pos == 2) {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    // The package to uninstall comes from the clicked row's tag, not from
                    // packName, so it depends on what MyArrayAdapter puts there.
                    intent.setData(Uri.parse("package:" + view.getTag()));
                    ctx.startActivity(intent);
                }
                // Any row closes the list, the name row included, which has no other action.
                listForItemClicked.setVisibility(View.GONE);
                pager.setPagingEnabled(true);

            }
        });
        // Paging stays off while the list is open, so a swipe cannot move the pages under it; each
        // exit path turns it back on.
        pager.setPagingEnabled(false);
    }

    protected void openDialog(String appName, final AppData cell) {
        final EditText input = new EditText(this);
        input.setText(appName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New name : ")
                .setView(input)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The new name is written straight into the shared AppData, so the refresh
                        // shows it and onStop saves it with the cells; an empty name is accepted.
                        cell.label = input.getText().toString();
                        handler.post(refreshPages);
                    }
                });

        AlertDialog dialog = builder.create();
        // Opens the keyboard together with the dialog, so the name can be typed without tapping
        // the field first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }

    /**
     * category : in case the user clicks one of the button on the "tab bar"
     * ----  phones, briwser, mail, camera, photos-----
     * the method will check the id of the v, and create the needed intent
     * and launch it.
     *
     * @param v
     */
    public void stripClicked(View v) {
        Intent intent = null;
        // An id that matches no case leaves intent null; starting it fails inside the try below
        // and is only logged.
        switch (v.getId()) {
            case R.id.call:
                intent = new Intent(Intent.ACTION_DIAL);
                break;
            case R.id.mail:
                // Tries two known mail apps in turn, then opens the web mail page in whatever
                // handles the URL.
                intent = pm.getLaunchIntentForPackage("com.google.android.gm");
                if (intent == null)
                    intent = pm.getLaunchIntentForPackage("com.android.email");
                if (intent == null)// in case it can't find a good email client
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com"));
                break;
            case R.id.browser:
                Intent queryIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                // Finds the activity that would open a web link and starts it with ACTION_MAIN, so
                // the browser opens at its own start page rather than at the query URL.
                ActivityInfo af = queryIntent.resolveActivityInfo(pm, 0);
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(af.packageName, af.name);
                break;
            case R.id.cam:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ResolveInfo mInfo = pm.resolveActivity(intent, 0);
                // Finds which app handles a photo capture and launches that app normally, so the
                // camera runs on its own and no picture is returned here.
                intent = pm.getLaunchIntentForPackage(mInfo.activityInfo.packageName);
                break;
            case R.id.photos:
                // Opens the internal image store in whatever viewer handles that content URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media"));
                break;
            default:
                break;
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void getDataFromPref() {
         /*
         category : to give a new and nice effect for the operation we assign on the
          home screen, we create animation, it needs the system loged time out.
         */
        AnimationDuration = ctx.getResources().getInteger(
                android.R.integer.config_longAnimTime);
        // Reads stored sizes and switches into the static fields; defaults are 5 rows, 4 columns
        // and 20 apps per screen.
        Utils.initializeConstIconsAndLabels(this);
        tabletSize = pref.getBoolean("tabletSize", false);
        smallScreen = pref.getBoolean("smallScreen", false);
        portrait = pref.getBoolean("portrait", true);
        widthScreen = pref.getInt("widthScreen", 0);
        heightScreen = pref.getInt("heightScreen", 0);
        heightStatus = pref.getInt("heightStatus", 0);
        heightPager = pref.getInt("heightPager", 0);
        cellWidth = pref.getInt("cellWidth", 0);
        cellHeight = pref.getInt("cellHeight", 0);
        iconWidth = pref.getInt("iconWidth", 0);
        iconHeight = pref.getInt("iconHeight", 0);
        rows = pref.getInt("rows", 5);
        columns = pref.getInt("culmns", 4);
        appsPerScreen = pref.getInt("appsPerScreen", 20);
        supportCamera = pref.getBoolean("supportCamera", false);
        // A zero status bar height marks a first run, or a device without the status bar dimen,
        // and triggers a full measurement of the screen.
        if (heightStatus == 0) {
            heightStatus = getStatusBarHeight();
            supportCamera = Utils.checkCameraHardware(pm);
            tabletSize = getResources().getBoolean(R.bool.istablet);
            smallScreen = getResources().getBoolean(R.bool.isSmall);
            portrait = Utils.getDeviceDefaultOrientation(this);
            display = getWindowManager().getDefaultDisplay();
            if (aboveApi11) {
                Point pnt = new Point();
                display.getSize(pnt);
                widthScreen = pnt.x;
                heightScreen = pnt.y;
            } else {
                widthScreen = display.getWidth();
                heightScreen = display.getHeight();
            }
            /*
            category: tablet or phone and how many apps need to fit on the screen
             */
            if (tabletSize) {
                // if tablet
                if (portrait) {
                    rows = 5;
                    columns = 4;
                } else {
                    rows = 4;
                    columns = 5;
                }
                // Tablets swap rows and columns in landscape. On every first run, appsPerScreen
                // ends up as rows * columns.
                appsPerScreen = rows * columns;
            } else if (smallScreen) {
                //smallScreen
                rows = 3;
                columns = 4;
            } else {
                //regular phone
                rows = 5;
                columns = 4;

            }
            appsPerScreen = rows * columns;
            // Multiplying before dividing keeps integer math from truncating the ratio to 0. A
            // 1080 by 1920 phone with a 72 px status bar gets (1920 - 72) * 98 / 122 = 1484, so
            // cells are 1080 / 4 = 270 by 1484 / 5 = 296.
            if (smallScreen)
                heightPager = (heightScreen - heightStatus) * 62 / 82;
            else
                heightPager = (heightScreen - heightStatus) * 98 / 122;
            cellWidth = widthScreen / columns;
            cellHeight = heightPager / rows;
            // Saving is posted rather than run now, so the values reach storage after onCreate
            // returns.
            handler.post(putPreferences);
        }

    }

    /**
     * Stores the measured sizes so later launches skip measuring; cell sizes are worked out again
     * from the screen and the grid, giving the same values as getDataFromPref.
     */
    private void putPref() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("tabletSize", tabletSize);
        editor.putBoolean("smallScreen", smallScreen);
        editor.putBoolean("portrait", portrait);
        editor.putBoolean("aboveApi11", aboveApi11);
        editor.putInt("widthScreen", widthScreen);
        editor.putInt("cellWidth", widthScreen / columns);
        editor.putInt("cellHeight", heightPager / rows);
        editor.putInt("heightScreen", heightScreen);
        editor.putInt("heightStatus", heightStatus);
        editor.putInt("heightPager", heightPager);
        editor.putInt("rows", rows);
        editor.putInt("culmns", columns);
        editor.putInt("appsPerScreen", appsPerScreen);
        editor.putBoolean("supportCamera", supportCamera);
        // commit writes synchronously, which is why loadPages can call this from its background
        // thread.
        editor.commit();
    }

    /*
     * category : in case of new application installed
     * or application removed.
     * we want to track it every time, so we create a
     * receiver fo all theyr actions
     *
     */
    protected void setReceiver() {
        // Listens for packages being added, removed or changed so the cells can follow installs
        // and uninstalls while the launcher runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addCategory(Intent.CATEGORY_HOME);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");

        pacReceiver = new PacReceiver();
        registerReceiver(pacReceiver, filter);

    }

    /**
     * Looks up the framework's status bar height resource by name and returns 0 when the platform
     * does not define it.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }

    public void editFolder(View v) {
        // Folder renaming works only in edit mode; the folder title is swapped for a text field
        // that starts with the current name.
        if (editState) {
            String name = ((TextView) folder.findViewById(R.id.text)).getText().toString();
            folder.findViewById(R.id.text).setVisibility(View.GONE);
            final EditText textView = ((EditText) folder.findViewById(R.id.editFolder));
            textView.setText(name);
            folder.findViewById(R.id.editFolder).setVisibility(View.VISIBLE);
            textView.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String name = v.getText().toString();
                        // An empty name leaves the folder's old name in place; either way the
                        // field closes and the title comes back.
                        if (name.length() > 0) {
                            ((CellData) folder.getTag()).folderName = name;
                            ((TextView) folder.findViewById(R.id.text)).setText(name);
                            mAdapter.refreshPages(-1);
                            mAdapter.toggleWobble(false);
                        }
                        textView.setVisibility(View.GONE);
                        folder.findViewById(R.id.text).setVisibility(View.VISIBLE);
                        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        folder.findViewById(R.id.editFolderWrapper).setClickable(false);
                        folder.findViewById(R.id.folderNameX).setVisibility(View.GONE);
                        folder.findViewById(R.id.editFolderWrapper).
                                setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        // Edit mode ends 200 ms later, together with the folder animation, after
                        // the keyboard has started to hide.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editState = false;
                                ((FolderAdapter) ((GridView) folder.findViewById(R.id.icon_grid)).getAdapter())
                                        .animateFolder();
                            }
                        }, 200);
                        handled = true;
                    }
                    return handled;
                }
            });


        }
    }

    /**
     * Sets the bundled launcher image as the wallpaper at the screen size measured in
     * getDataFromPref; runs on the loadPages background thread.
     */
    private void setWallpaper() {
        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(this);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = Utils.calculateInSampleSize(
                    options, widthScreen, heightScreen);
            Bitmap decodedSampleBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.bel_logo_png1, options);
            myWallpaperManager.suggestDesiredDimensions(widthScreen,
                    heightScreen);
            myWallpaperManager.setBitmap(decodedSampleBitmap);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a failed load assigns the list here, replacing it with an empty one, so callers can
     * always test its size afterwards.
     */
    private void loadCellsFromMemory() {
        try {
            // Reading the object from a file
            Utils.load("cells", ctx);

        } catch (ClassNotFoundException | IOException e) {
            launcherCells = new ArrayList<>();
            e.printStackTrace();
        }
    }

    /**
     * Runs the package scan, the wallpaper setup and receiver registration off the main thread,
     * then dismisses the first-install dialog and starts the ad and tracking setup on the main
     * thread.
     */
    private class loadPages extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Fills in the cell size when the stored values were zero, using the same formula as
            // getDataFromPref, and saves it.
            if (cellHeight == 0) {
                cellWidth = widthScreen / columns;
                cellHeight = heightPager / rows;
                putPref();
            }
            // A first install, where onCreate found no saved cells and put up the progress dialog,
            // appends every launcher activity with no duplicate check. Otherwise only activities
            // not already present are appended, then the empty cells are compacted. The UI thread
            // changes the cell list under the same lock.
            synchronized (MainActivity.class) {
            if (progressDialog != null) {
                set_pacs(true);
            } else {
                //there are new apps ;
                if (pacsList == null) {
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    pacsList = pm.queryIntentActivities(mainIntent, 0);
                }
                set_pacs(false);
                Utils.adjustingEmptyCells();
            }
            }
            // set the launcher's own wallpaper if it is enabled
            if (pref.getBoolean("belWallPaper", true)) {
                setWallpaper();
            }
            // Registered from here, the receiver still has its onReceive called on the main
            // thread.
            setReceiver();

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // cancel the "progressDialog" to let the user use the device
            // and start the tracking and ads
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Ads and tracking start only after the cells are loaded, so the first-install dialog
            // is never covered by an ad.
            handler.post(setAnalyzeAndAds);
        }
    }

    /**
     * Posted by onRestart when no package receiver is registered yet.
     */
    Runnable setPacReceiver = new Runnable() {
        @Override
        public void run() {
            setReceiver();
        }
    };

    Runnable setAnalyzeAndAds = new Runnable() {
        @Override
        public void run() {
            // The ad and tracking libraries are set up only after the first load; revmob stays
            // null until this runs.
            MobileCore.init(ctx, MOBILE_CORE_TAG,
                    MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
            AppTracker.startSession(ctx, "YOUR_APPTRACKER_API_KEY");
            revmob= RevMob.start(MainActivity.this);


        }
    };
    /**
     * onReceive(...)
     * for example if the action was that application
     * was installed - get all the information
     * istalled, else if removed get the package name
     * and remove the cell that is represent the
     * removed application.
     */
    public class PacReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // For a package: URI the scheme-specific part is the bare package name; the full
                // URI string is the fallback when it is missing.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName == null) {
                    packageName = intent.getData().toString();
                }
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // A new app gets a cell for the activity its launch intent resolves to; a
                    // package without one makes this path fail with a null and end up in the
                    // catch.
                    ResolveInfo app = pm.resolveActivity(pm.getLaunchIntentForPackage(packageName), 0);
                    ActivityInfo actInfo = app.activityInfo;
                    String activityName = actInfo.name;
                    boolean system;
                    if ((actInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 &&
                            (actInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                        system = true;
                    else system = false;
                    String label = app.loadLabel(pm).toString();
                    AppData appData = new AppData(app.loadIcon(pm), packageName, activityName, label, system);
                    CellData cellData = new CellData(appData);
                    synchronized (MainActivity.class) {
                    // Appended under the same lock loadPages holds while scanning, so an install
                    // during the first load cannot interleave with set_pacs.
                    launcherCells.add(cellData);
                    }
                    handler.post(refreshPages);
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // Keeps the next onResume from jumping to page 0 after the uninstall dialog
                    // closes.
                    packageRemoved = true;
                    synchronized (MainActivity.class) {
                    Utils.removePackage(packageName, ctx);
                    }
                    handler.post(refreshPages);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    Runnable refreshPages = new Runnable() {
        @Override
        public void run() {
            Utils.hideStatusBar(ctx, pref.getBoolean("belStatus", false));
            // With no fragments the adapter is rebuilt from the cell list, reloading the file
            // first if the list is empty. Otherwise empty cells are compacted, every page is
            // refreshed (-1), and the offscreen limit follows the new page count. The cell list is
            // changed under the lock that the background load holds.
            synchronized (MainActivity.class) {
            // No fragments means the adapter has no pages yet, so it is replaced by a new one
            // sized from the current cell count.
            if (mAdapter.fragments.size() == 0) {
                if (launcherCells.size() == 0) {
                    loadCellsFromMemory();
                }
                mAdapter = new MyPagerAdapter(ctx, getSupportFragmentManager(),
                        (int) Math.ceil(launcherCells.size() / (double) appsPerScreen));
                pager.setAdapter(mAdapter);
            } else {
                Utils.adjustingEmptyCells();
                mAdapter.refreshPages(-1);
                ((MyViewPager) ctx.findViewById(R.id.pager)).setOffscreenPageLimit(mAdapter.pages - 1);
                if (folder.getVisibility() != View.VISIBLE) {
                    pageIndicator.setVisibility(View.VISIBLE);
                    // The page dots and the bottom strip bar are shown again only when no folder
                    // is open, since an open folder keeps them hidden.
                    ctx.findViewById(R.id.strip_bar).setVisibility(View.VISIBLE);
                }
            }
            }
        }

    };
    Runnable updateClkBtry;
    /**
     * Posted by getDataFromPref so the first-run measurements are saved after onCreate finishes.
     */
    Runnable putPreferences = new Runnable() {
        @Override
        public void run() {
            putPref();
        }
    };
    /**
     * Sets the bundled wallpaper only while belWallPaper is still on, the same check loadPages
     * makes.
     */
    Runnable setTheWallpaper = new Runnable() {
        @Override
        public void run() {
            if (pref.getBoolean("belWallPaper", true)) {
                setWallpaper();
            }
        }
    };

    public static class PowerConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Records in a separate preferences file, not the activity's default one, whether the device
     * has finished booting; any action other than boot completion clears the flag.
     */
    public static class RebootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                Log.i("boot", intent.getAction());
                // Vibrates for 500 ms once the boot broadcast arrives.
                Utils.vibrate(context, 500); //when finish loading
                SharedPreferences pref = context.getSharedPreferences("basicLancher",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("rebootCompleted", true);
                editor.commit();
            } else {
                //to do on before power off / restart
                Log.i("shutdown", intent.getAction());
                SharedPreferences pref = context.getSharedPreferences("basicLancher",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("rebootCompleted", false);
                editor.commit();
            }
        }
    }

}
