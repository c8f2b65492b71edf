/*
 * One launcher page: reads its page index from argument "I", inflates the grid layout and binds a
 * GridAdapter sized to appsPerScreen. The adapter is kept across view recreation, so its page and
 * size stay as first set. setCellsArray is the hook MyPagerAdapter.refreshPages calls to rebind
 * this page's visible cells with the move-back animation.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.sylevio.sixlauncher.R;
import com.splunk.mint.Mint;

import java.util.ArrayList;

public class ScreenFragment extends Fragment
{
	int size;
	TypedArray icons;
	TypedArray names;
	GridView grid;
	int page;
	final static int regularCell=0;
	/**
	 * Taken when the fragment is constructed; onCreateView fetches the activity again if this is
	 * still null.
	 */
	MainActivity ctx = (MainActivity) getActivity();
	ArrayList<RelativeLayout> cellsToGrid = new ArrayList<RelativeLayout>();
	MyViewPager pager;
	GridAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
            super.onCreateView(inflater, container, savedInstanceState);
		page=getArguments().getInt("I");

		if(ctx==null)
			ctx = (MainActivity) getActivity();
		this.pager=(MyViewPager)ctx.findViewById(R.id.pager);
		// On first creation the adapter is still null, so this call does nothing.
		setCellsArray();
		View rootView = inflater.inflate(R.layout.grid_view, container, false);
		grid = ((GridView) rootView.findViewById(R.id.grid));

		if(!MainActivity.portrait)
			grid.setNumColumns(MainActivity.columns);

		if(adapter==null)
		{
			size=MainActivity.appsPerScreen;
			adapter = new GridAdapter(page,size,ctx,icons,names);
		}
		
		grid.setAdapter(adapter);
		// Forces the grid to bind every cell now through getView.
		adapter.notifyDataSetChanged();
		grid.setTag(page);
		return rootView;
	}

	public void setCellsArray()
	{
		try {
			// A NullPointerException raised during the rebind is reported to Mint and printed, not
			// rethrown.
			if(adapter!=null)
				adapter.updateData(grid,true);
		}
		catch(NullPointerException e)
		{
			Mint.logException(e);
			e.printStackTrace();
		}
		
	}
}
