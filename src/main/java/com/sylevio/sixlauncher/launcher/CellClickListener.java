/*
 * Handles taps on launcher cells and on their delete badges. A tap on an ImageView badge starts
 * the system uninstall screen for the package held in its tag. Otherwise, outside edit mode, the
 * cell's ViewHolder gives its first AppData. Fixed front-page entries (constantCell not -1) are
 * mapped by name through getIntentForFirstPage; other apps launch by package and activity. In edit
 * mode, taps on cells whose id is not gridCell open MainActivity's item menu for that app.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.mobilcore.MobileCore;
import com.revmob.RevMob;

public class CellClickListener implements View.OnClickListener {

    MainActivity ctx;
    final int gridCell = 1; private RevMob revmob;

    @Override
    public void onClick(View v) {

        // ctx is refreshed on every click because getIntentForFirstPage uses it for ads without
        // receiving it as a parameter.
        ctx = (MainActivity) v.getContext();
        if(v instanceof ImageView){
            // FolderAdapter sets the badge's tag to the package name, so it can go straight into
            // the package: URI.
            String packageName = (String) v.getTag();
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, Uri.parse("package:"+packageName));
            ctx.startActivity(uninstallIntent);
        }else{
            Object tag = v.getTag();
            if(!MainActivity.editState){
                // A tag that is not a ViewHolder, such as the Integer index that FolderCellAdapter
                // sets, leaves this intent empty.
                Intent launch = new Intent();
                if(tag instanceof Utils.ViewHolder){
                    // Only the cell's first app is used. Cells rebuilt by FolderAdapter hold
                    // exactly one app.
                    if( ( (Utils.ViewHolder) tag).cellData.appsData.get(0).constantCell != -1){
                        launch = getIntentForFirstPage(MainActivity.pm, ( (Utils.ViewHolder) tag).cellData.appsData.get(0).packageName);
                    }
                    else launch.setClassName(((Utils.ViewHolder) tag).cellData.appsData.get(0).packageName,
                            ( (Utils.ViewHolder) tag).cellData.appsData.get(0).activityName);
                }
                try{
                    ctx.startActivity(launch);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }else if(v.getId() != gridCell){
                if(tag instanceof Utils.ViewHolder){
                    CellData cd = ( (Utils.ViewHolder) tag).cellData;
                    AppData ad = cd.appsData.get(0);
											ctx.showItemClickList(ad);
                }
            }
        }
    }

    /**
     * Maps a fixed entry's name to an intent. It tries installed packages first, then falls back
     * to a web page, a generic action or an interstitial ad. It returns null when a case only
     * shows an ad, when an ad is the fallback, or when the name matches no case.
     */
    private Intent getIntentForFirstPage(PackageManager pmForListener, String packageName){
        Intent launch = null;
        switch(packageName){

            case "Messages":
                // ACTION_MAIN with this MIME type asks the system for a messaging app.
                String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";
                launch=new Intent(Intent.ACTION_MAIN);
                launch.setType(SMS_MIME_TYPE);
                break;

            case "Calendar":
                // Tries entry 1 of Utils.packageNamesForFrontPage first, then entry 7, and keeps
                // the first one with a launch intent.
                launch=pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);
                if(launch == null){
                    launch=pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[7]);
                }
                break;

            case "Photos":
										launch = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media"));
										break;
						case "Music":
								 launch=new Intent("android.intent.action.MUSIC_PLAYER");
										 break;
            case "Videos":
                launch=pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[0]);
                if(launch == null){
                    MobileCore.showInterstitial(ctx, null);
                }
                break;

            case "Maps":
                launch=pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[4]);
                if(launch == null){
                    // With no installed maps package, the web maps page is opened in whatever
                    // handles VIEW.
                    launch=new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com/maps"));
                }
                break;

            case "Weather":
                int i = 0;
                // Walks Utils.weatherPcks in order and stops at the first package with a launch
                // intent. The first entry is read before any length check.
                do{
                    launch=pmForListener.getLaunchIntentForPackage(Utils.weatherPcks[i]);
                    Log.i("LOG", Integer.toString(i));
                    i = i + 1;
                }while(i < Utils.weatherPcks.length && launch == null);
                if(launch == null){
                    launch=new Intent("android.intent.action.VIEW", Uri.parse("http://www.weather.com/"));
                    Log.i("LOG", "null");
                }
                break;

            case "Stocks":
                // Starts RevMob and shows a fullscreen ad; launch stays null.
                revmob = RevMob.start(ctx);
                revmob.showFullscreen(ctx);
                break;

            case "Passbook":
                MobileCore.showInterstitial(ctx, null);
                break;

            case "Notes":
                int j = 0;
                // Runs the same first-installed search over Utils.notesPcks; if none is found, an
                // interstitial is shown.
                do{
                    launch = pmForListener.getLaunchIntentForPackage(Utils.notesPcks[j]);
                    j = j + 1;
                }while(j < Utils.notesPcks.length && launch == null);
                if(launch == null){
                    MobileCore.showInterstitial(ctx, null);
                }
                break;

            case "Reminders":
                launch = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);

                if(launch == null){
                    MobileCore.showInterstitial(ctx, null);
                }
                break;

            case "Clock":
                int k = 0;
                // Runs the same first-installed search over Utils.clocksPcks.
                do{
                    launch = pmForListener.getLaunchIntentForPackage(Utils.clocksPcks[k]);
                    Log.i("LOG", Integer.toString(k));
                    k = k + 1;
                }while(k < Utils.clocksPcks.length && launch == null);
                if(launch == null){
                    MobileCore.showInterstitial(ctx, null);
                }
                break;

						case "Newsstand":
								revmob = RevMob.start(ctx);
								revmob.showFullscreen(ctx);
								break;

            case "iTunes":
                // Tries entry 6 of Utils.packageNamesForFrontPage, falling back to the Play Store
                // web page.
                launch = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
                if(launch == null){
                    launch = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store"));
                }
                break;

            case "Game Center":
                MobileCore.showInterstitial(ctx, null);
                break;

            case "Store":
                launch = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
                if(launch == null){
                    launch = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store"));
                }
                break;

            case "Settings":
                launch = new Intent(android.provider.Settings.ACTION_SETTINGS);
                break;

            case "FaceTime":
                MobileCore.showInterstitial(ctx, null);
                break;

        }
        return launch;

    }
}
