/*
 * Gates a ViewPager's paging behind two flags. While pagingEnabled is false, touches are neither
 * handled nor intercepted, so they reach the child views. In that state, setCurrentItem(int,
 * boolean) is ignored unless setEnabled is true.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off while a cell is dragged or the item menu is open.
 * While it is off, setCurrentItem(int, boolean) turns the page only once setSetEnabled(true) lets
 * the caller's own page flip through.
 */
public class MyViewPager extends ViewPager {

	private boolean pagingEnabled = true;
	/**
	 * Starts false, so while paging is off every setCurrentItem(int, boolean) call is dropped
	 * until this flag is set.
	 */
	private boolean setEnabled;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	public void setSetEnabled(boolean enabled) {
		setEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (pagingEnabled || setEnabled)
			super.setCurrentItem(item, smoothScroll);
	}
}
