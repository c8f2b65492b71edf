/*
 * Supplies ScreenFragment pages to a ViewPager and switches edit-mode wobble across them.
 * Fragments are created lazily and kept in a list indexed by page, each receiving its page number
 * as argument "I". Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes
 * the pager rebuild all pages. refreshPages recomputes the page count from launcherCells and
 * either changes it or rebinds the existing pages.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylevio.sixlauncher.R;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter{

	int pages;
	final ArrayList<ScreenFragment> fragments;
	private final Animation shake;

	public MyPagerAdapter(Context ctx, FragmentManager fm, int pages)
	{
		super(fm);
		this.pages=pages;
		shake= AnimationUtils.loadAnimation(ctx, R.anim.shake);
		fragments = new ArrayList<ScreenFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		// A fragment is appended only when position equals the list size, so new pages must be
		// requested in order 0, 1, 2; lower positions return the cached fragment.
		if(position==fragments.size())
		{
			ScreenFragment fragment = new ScreenFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("I", position);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		return fragments.get(position);
	}
	
	public void setNumberOfPages(int newValue)
	{
		// Skips the notification, and the full page rebuild it triggers, when the count is
		// unchanged.
		if(getCount()!=newValue)
		{
			pages=newValue;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pages;
	}

	@Override
	public int getItemPosition(Object object)  {
		return POSITION_NONE;
	}

	public void toggleWobble(boolean wobble) {
		try
		{
			// The global flag is set first, so cells bound later by repopulateData also pick up
			// the edit state.
			MainActivity.editState=wobble;
			for (int i = 0; i < getCount(); i++) 
			{
				if(i<fragments.size()) 
				{
					final GridView gv = fragments.get(i).grid;
					int flag=wobble?View.VISIBLE:View.INVISIBLE;
					if(gv!=null)
						for(int j=0;j<gv.getCount();j++)
						{
							RelativeLayout child=(RelativeLayout)gv.getChildAt(j);
							if(child!=null) 
							{
								// Visible cells also show or hide the delete badge, using
								// INVISIBLE so it keeps its space; hidden cells only change
								// animation.
								if(child.getVisibility()==View.VISIBLE)
								{
									ImageView icon_x=(ImageView)child.findViewById(R.id.icon_x);
									icon_x.setVisibility(flag);
									icon_x.bringToFront();
									if(wobble)
										child.startAnimation(shake);
									else
										child.clearAnimation();
								}
								else
								{
									if(wobble)
										child.startAnimation(shake);
									else
										child.clearAnimation();
								}
							}
									
						}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void refreshPages(int exception)
	{
		// Rounds up, e.g. 41 cells at 20 per screen give 3 pages; no cells give 0 pages.
		int temp=(int) Math.ceil((double)MainActivity.launcherCells.size()/MainActivity.appsPerScreen);
		if(pages!=temp)
			setNumberOfPages(temp);
		else
			for(int i=0;i<pages;i++)
				if(i!=exception && i<fragments.size())
					fragments.get(i).setCellsArray();
	}
}
