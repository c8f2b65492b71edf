/*
 * Supplies a see-through lock-screen page: it inflates the lock_screen layout, makes its
 * background transparent and hides its status bar. LockScreenPagerAdapter uses it as page 0 when
 * no passcode is required.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylevio.sixlauncher.R;

public class BlankFragment extends Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null){
            super.onCreateView(inflater, container, savedInstanceState);

        }
        rootView=inflater.inflate(R.layout.lock_screen, container, false);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.findViewById(R.id.status_bar).setVisibility(View.GONE);
        return rootView;
    }
}
