/*
 * Shows a two-page lock screen over the keyguard. Page 1 holds the clock, and page 0 is either the
 * passcode keypad or a blank page, chosen from the lockScreen preference. getInputPass collects
 * four digits from key views and checks them. Without a passcode, swiping to page 0 while the
 * screen is on dismisses the lock screen. The static instance flag reports whether the lock screen
 * is up, and the shared handler runs the delayed checks and clock updates until onDestroy clears
 * it.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.launcher.MyViewPager;
import com.sylevio.sixlauncher.launcher.Utils;

public class LockScreenActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private MyViewPager pager;
    LockScreenPagerAdapter adapter;
    /**
     * Static, so other code can ask through getInstance whether the lock screen is up; it is set
     * in onCreate and cleared just before either finish path.
     */
    static boolean instance;
    StringBuilder build=new StringBuilder();
    Handler handler;
    SharedPreferences pref;
    boolean passCode;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off system lock sounds while this screen exists; onDestroy turns them back on.
        Settings.System.putInt(getContentResolver(),"lockscreen_sounds_enabled",0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Passing null keeps FragmentActivity from restoring old page fragments, so the pager
        // shows the fragments that the new adapter holds.
        super.onCreate(null);
        setContentView(R.layout.lock_screen);

        pref=PreferenceManager.getDefaultSharedPreferences(this);
        Utils.hideStatusBar(this,pref.getBoolean("belStatus", true));

        ctx=this;
        // Defaults to true, so the keypad page is used unless the preference has been stored as
        // false.
        passCode= pref.getBoolean("lockScreen",true);
        pager = (MyViewPager) findViewById(R.id.pager);
        adapter = new LockScreenPagerAdapter(this,getSupportFragmentManager(),2,passCode);
        pager.setAdapter(adapter);
        // Starts on the clock page, so page 0 is reached by swiping.
        pager.setCurrentItem(1);
        handler =new Handler();

        // Attaches the listener after 100 ms, so page changes during initial setup are not
        // delivered to onPageSelected; ctx is this activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) ctx);
            }
        },100);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance=true;


        new Utils.updateClkBtry(this,handler);

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onDestroy(){
        Settings.System.putInt(getContentResolver(),"lockscreen_sounds_enabled",1);
        // Removes all pending runnables, including the clock's self-reposting update and any
        // pending code check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getInputPass(final View key) {

        // Each key view carries its digit as its tag, and the buffer length drives the circle
        // display.
        build.append(key.getTag());

        final int counterPass = build.length();
        // Requires page 0 to be a CodeFragment; updateCircle takes the digit count and returns the
        // view whose circles are reset below.
        final View view = ((CodeFragment)adapter.fragments.get(0)).updateCircle(counterPass);
        if (counterPass == 4) {
            // Waits 100 ms before checking, so the fourth circle is drawn first. On a match, the
            // flag is cleared and the activity finishes. Otherwise the buffer empties, the device
            // vibrates, the circles shake and all four are set back to blue_circle.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Utils.checkCode(pref, build)) {
                        instance = false;
                        finish();
                    }
                    else {
                        build.delete(0, build.length());
                        Utils.vibrate(ctx, 500);
                        view.findViewById(R.id.circels).startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake_circles));
                        ((ImageView) view.findViewById(R.id.circle1)).setImageResource(R.drawable.blue_circle);
                        ((ImageView) view.findViewById(R.id.circle2)).setImageResource(R.drawable.blue_circle);
                        ((ImageView) view.findViewById(R.id.circle3)).setImageResource(R.drawable.blue_circle);
                        ((ImageView) view.findViewById(R.id.circle4)).setImageResource(R.drawable.blue_circle);
                    }
                }
            },100);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Only without a passcode, and only while the screen is on, does reaching page 0 unlock;
        // with a passcode, page 0 is the keypad instead.
        if ((index==0 && !passCode)&&((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())
        {
            instance = false;
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    public static boolean getInstance() {
        return instance;
    }
}
