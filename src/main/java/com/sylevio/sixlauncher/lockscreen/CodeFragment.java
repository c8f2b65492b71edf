/*
 * Inflates the passcode layout and keeps its root, so that updateCircle can later find the four
 * circle views by id and fill them one at a time.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylevio.sixlauncher.R;

/**
 * Page 0 of the lock screen pager when a passcode is set: four circles and the digit keys, whose
 * clicks go to LockScreenActivity.getInputPass.
 */
public class CodeFragment extends Fragment {
    View rootView;
    final int[] circles = {R.id.circle1, R.id.circle2, R.id.circle3, R.id.circle4};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lock_screen_code, container, false);
        return rootView;
    }

    /**
     * Fills circle number count (1 to 4) to show that many digits were typed.
     */
    public View updateCircle(int count) {
        // Must run after onCreateView has set rootView. A count above four leaves the circles
        // unchanged; count 3 maps to circles[2], which is circle3. Nothing here empties a circle
        // again.
        if (count <= circles.length)
            ((ImageView) rootView.findViewById(circles[count - 1])).setImageResource(R.drawable.full_circle);
        return rootView;
    }
}
