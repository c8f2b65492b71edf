/*
 * Holds the lock-screen pages in a fixed list: index 0 is CodeFragment when passCode is set and
 * BlankFragment otherwise, and index 1 is EnteranceFragment. getCount returns the pages argument,
 * so that value must not exceed the list size; LockScreenActivity passes 2.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LockScreenPagerAdapter extends FragmentPagerAdapter {
    int pages;
    ArrayList<Fragment> fragments;

    public LockScreenPagerAdapter(Context ctx, FragmentManager fm, int pages, boolean passCode) {
        super(fm);
        this.pages=pages;
        fragments = new ArrayList<Fragment>();
        if (passCode)
            fragments.add(new CodeFragment());
        else
            fragments.add(new BlankFragment());
        fragments.add(new EnteranceFragment());
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
