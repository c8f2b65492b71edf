/*
 * Lets the user set a four-digit passcode, or change it after first confirming the current one.
 * Taps on the 12-cell grid built by numberAdapter arrive in onItemClick, which collects digits in
 * build and shows progress in passField through passHide. The flag first switches between two
 * modes: checking the old code, or storing a new one. setPassCode sets it, either at start through
 * the passValue check in onCreate or after a correct old code. Saving a code, or pressing Cancel,
 * shows an interstitial whose callback shows a fullscreen ad and then calls closeActivity.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevio.sixlauncher.R;
import com.sylevio.sixlauncher.launcher.MainActivity;
import com.sylevio.sixlauncher.launcher.Utils;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.revmob.RevMob;

public class ChangePasswordActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    GridView grid;
    SharedPreferences pref;
    TextView passField;
    /**
     * Holds the digits entered so far, at most four; its length indexes passHide.
     */
    StringBuilder build = new StringBuilder();
    /**
     * Masked displays indexed by the number of digits entered, 0 to 4; for example, two digits
     * show the third entry.
     */
    String[] passHide = {"_  _  _  _", "*  _  _  _", "*  *  _  _", "*  *  *  _", "*  *  *  *"};
    Handler handler;
    /**
     * True while picking a new code and false while the current code must be confirmed; it also
     * decides whether Cancel turns the lock screen off.
     */
    boolean first;
    AbsListView.LayoutParams params;
    final String MOBILE_CORE_TAG = "YOUR_MOBILECORE_DEV_HASH";
    private RevMob revmob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init with activity

        MobileCore.init(this, MOBILE_CORE_TAG, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);

        setContentView(R.layout.pass_picker);
        revmob = RevMob.start(this);
        findViewById(R.id.Cancel).setOnClickListener(this);
        pref=PreferenceManager.getDefaultSharedPreferences(this);
        Utils.hideStatusBar(this,pref.getBoolean("belStatus", true));

        grid = (GridView) findViewById(R.id.grid);

        int width,height;
        // Each cell is a third of the screen wide, and four rows share 53% (small screens) or 44%
        // of the screen height, minus the status bar. For example, with height 800 and status 25
        // on a normal screen: (352 - 25) / 4 = 81 px.
        if (MainActivity.smallScreen) {
            width=(int) (MainActivity.widthScreen/3 * 0.99);
            height=(int) ((MainActivity.heightScreen*0.53-MainActivity.heightStatus)/4);
        }
        else
        {
            width=MainActivity.widthScreen/3;
            height=(int) ((MainActivity.heightScreen*0.44-MainActivity.heightStatus)/4);
        }
        params = new AbsListView.LayoutParams(width, height);
        numberAdapter adapter=new numberAdapter(this, getLayoutInflater(),params);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        passField=(TextView) this.findViewById(R.id.pass_field);
        handler=new Handler();
        if (pref.getString("passValue", "0")== "0")
        {
            // In this case Cancel becomes Skip and the activity goes straight to picking a new
            // code.
            this.<TextView>findViewById(R.id.Cancel).setText("Skip");
            setPassCode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int code;
        // Maps positions to key codes: 0-8 give 1-9, 9 gives 10 (the blank cell), 10 gives 0, and
        // 11 gives 12 (delete).
        if (position==10)
            code=0;
        else
            code=position+1;

        int passSize=build.length();
        // The blank cell is ignored, and delete does nothing when no digit has been entered. Once
        // four digits are in, further digits are ignored while the new code is being saved.
        if (code == 10 || (code == 12)) {
            if (code == 12 && passSize > 0) {
                build.deleteCharAt(passSize - 1);
                passField.setText(passHide[build.length()]);
            }
        }
        else if (passSize < 4)
        {
            build.append(Integer.toString(code));
            passField.setText(passHide[build.length()]);
            if (build.length() == 4) {
                // When picking, the four digits become the new passValue, committed synchronously
                // before the interstitial is requested.
                if (first) {
                    pref.edit().putString("passValue", build.toString()).commit();
                    toast("Passcode successfully set");
                    MobileCore.showInterstitial(ChangePasswordActivity.this, new CallbackResponse() {
                        @Override
                        public void onConfirmation(TYPE type) {
                            revmob.showFullscreen(ChangePasswordActivity.this);
                            closeActivity();
                        }
                    });
                }
                else {
                    // When confirming, a match accepted by Utils.checkCode switches to picking
                    // mode with an empty buffer. A mismatch vibrates, shakes the masked field and
                    // clears the buffer for another try.
                    if (Utils.checkCode(PreferenceManager.getDefaultSharedPreferences(this),build))
                    {
                        setPassCode();
                        toast("Passcode match");
                        resetLayout();
                    }
                    else
                    {
                        toast("wrong Passcode, try again");
                        Utils.vibrate(this, 500);
                        passField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_circles));
                        resetLayout();
                    }
                }
            }
        }
    }

    void setPassCode()
    {
        this.<TextView>findViewById(R.id.edit).setText("pick Passcode");
        this.<TextView>findViewById(R.id.old_PassCode).setText("pick your desire Passcode");
        first=true;
    }
    /**
     * Clears the buffer at once but resets the mask 200 ms later, so the fourth star stays visible
     * briefly.
     */
    void resetLayout()
    {
        build.delete(0, build.length());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passField.setText(passHide[0]);
            }
        }, 200);
    }
    void toast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes through the handler 200 ms later rather than at once.
     */
    void closeActivity()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    /**
     * Handles Cancel/Skip. While picking (first is true), it stores lockScreen as false;
     * LockScreenActivity reads that flag to choose CodeFragment or BlankFragment as its first
     * page. In either mode, the interstitial is shown and the activity closes from its callback.
     */
    @Override
    public void onClick(View v) {
        if (first)
        {
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("lockScreen",false);
            editor.commit();
        }
        MobileCore.showInterstitial(ChangePasswordActivity.this, new CallbackResponse() {
            @Override
            public void onConfirmation(TYPE type) {
                revmob.showFullscreen(ChangePasswordActivity.this);
                closeActivity();
            }
        });
    }
}
