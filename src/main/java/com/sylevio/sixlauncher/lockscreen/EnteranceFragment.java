/*
 * Builds the lock screen's main page, showing the weekday, month and day, and a 24-hour clock. The
 * date text is formatted once, with the US locale, when the view is created. The clock runs on
 * LockScreenActivity's handler: a runnable writes HH:mm and reposts itself every 30 seconds. It
 * therefore needs that activity as host and keeps running until the activity clears its handler
 * callbacks in onDestroy.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EnteranceFragment extends Fragment {
    Calendar c;
    private TextView date,clock;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null){
            super.onCreateView(inflater, container, savedInstanceState);
        }
        View rootView=inflater.inflate(R.layout.lock_screen_frag1, container, false);
        
        c = Calendar.getInstance();

        clock = (TextView) rootView.findViewById(R.id.clock);
        date = (TextView) rootView.findViewById(R.id.date);
        
        String strDate = new SimpleDateFormat("MMMM d", Locale.US).format(c.getTime());
        String strDay = new SimpleDateFormat("EEEE", Locale.US).format(c.getTime());
        date.setText(strDay+", "+strDate);
        // Loads the clock font from the app assets each time the view is created.
        clock.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/OldStandard.otf"));


        ((LockScreenActivity)getActivity()).handler.post(
                new Runnable() {
                    
                    @Override
                    public void run() {
                        // Reformats the current time on every run, so the shown minute is never
                        // more than about 30 seconds late.
                        String strClock = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                        clock.setText(strClock);
                        ((LockScreenActivity)getActivity()).handler.postDelayed(this, 30000);
                    }
                });
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
