/*
 * Binds one page of launcher cells to a GridView. Each slot maps to the entry of
 * MainActivity.launcherCells at index appsPerScreen * page + position. getView inflates the cell
 * layout and caches its child views in a Utils.ViewHolder stored as the view's tag, then
 * repopulateData shows the slot as a folder, a regular app or an empty cell. updateData rebinds
 * the grid's current children in place, without a new adapter. Cells inflated while launcherCells
 * is empty carry no tag, and updateData uses that to ask the grid to bind its cells again.
 */
package com.sylevio.sixlauncher.launcher;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	/**
	 * One listener instance, shared by the click handling of every regular cell.
	 */
	CellClickListener clickListener;
	/**
	 * Cell views inflated with a holder, appended in inflation order; a recycled view is not added
	 * again.
	 */
	ArrayList<RelativeLayout> cells;
	int page;
	MainActivity ctx;
	int size;
	TypedArray icons;
	TypedArray names;
	int AnimationDuration;

	/**
	 * Stored on the cell with setId so other code can tell a regular app cell from a folder cell
	 * (gridCell).
	 */
	final int regularCell = 0;

	final int gridCell = 1;

	@SuppressLint("Recycle")
	public GridAdapter(int page, int size, MainActivity ctx, TypedArray icons, TypedArray names)
	{
		super();
		cells = new ArrayList<RelativeLayout>();
		this.size = size;
		this.ctx=ctx;
		this.page=page;
		this.icons=icons;
		this.names=names;
		AnimationDuration = ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
		clickListener = new CellClickListener();
	}

	@Override
	public int getCount()
	{
		// The count is the fixed page size, not the number of data entries; slots past the data
		// are bound as hidden empty cells.
		return this.size;
	}

	@Override
	public Object getItem(int position)
	{
		return cells.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public RelativeLayout getView(int position, View convertView, ViewGroup parent) {
		Utils.ViewHolder cellHolder;
		// While there is no cell data at all, a bare cell with no holder or tag is returned
		// unbound; updateData later spots the missing tag.
		if (MainActivity.launcherCells.size() == 0)
			convertView = ctx.getLayoutInflater().inflate(R.layout.cell, parent, false);
		else {
			// A tagless convertView is a bare cell from the branch above, so it cannot be reused
			// and a fresh one is inflated.
			if (convertView == null || convertView.getTag()==null) {
				convertView = ctx.getLayoutInflater().inflate(R.layout.cell, parent, false);
				cellHolder = new Utils.ViewHolder();
				cellHolder.text = (TextView) convertView.findViewById(R.id.text);
				cellHolder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
				cellHolder.x=(ImageView)convertView.findViewById(R.id.icon_x);
				// Keeps the delete badge drawn above the icon in the RelativeLayout.
				cellHolder.x.bringToFront();
				cellHolder.progress=(ProgressBar)convertView.findViewById(R.id.progress);
				cellHolder.grid=(GridView)convertView.findViewById(R.id.icon_grid);
				convertView.setLayoutParams(MainActivity.mParams);
				convertView.setTag(cellHolder);
				convertView.setOnTouchListener(MainActivity.cellListener);
				cells.add((RelativeLayout) convertView);
			} else {
                cellHolder = (Utils.ViewHolder)convertView.getTag();
            }
			repopulateData(convertView,cellHolder,position);
		}
		return (RelativeLayout)convertView;
	}
	
	public boolean repopulateData(View convertView, Utils.ViewHolder cellHolder, int position)
	{
			// Converts the page-local slot to an absolute index, e.g. appsPerScreen 20, page 2,
			// position 3 gives entry 43.
			int normalPosition = MainActivity.appsPerScreen * page + position;
			//cells that have data behind them
			if (normalPosition < MainActivity.launcherCells.size()) {
				CellData cellData = MainActivity.launcherCells.get(normalPosition);
				//add the data to the cell tag for future update
				cellHolder.cellData = cellData;
				if (cellData.folderName != null)
					populateFolderCell((RelativeLayout) convertView, cellHolder, cellData, normalPosition);
				else {
					// A false result means no icon could be set; binding stops here and the cell's
					// visibility and animation are left as they were.
					if (!populateRegularCell((RelativeLayout) convertView, cellHolder, cellData, normalPosition))
						return false;
				}
				// A cell with no apps, or whose first app has the package name "empty", is hidden
				// like a slot past the data.
				if (cellData.appsData.size() != 0 && !cellData.appsData.get(0).packageName.equals("empty")) {

					// Clearing the animation first stops a recycled view from keeping an old one.
					cellHolder.text.setVisibility(View.VISIBLE);
					convertView.clearAnimation();
					convertView.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(Color.TRANSPARENT);

					if (MainActivity.editState)
						convertView.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
				} else
					populateEmptyCell((RelativeLayout) convertView, cellHolder);
			}
			//cells past the end of the data are shown as empty space
		else
				populateEmptyCell((RelativeLayout) convertView, cellHolder);
		return true;
	}

	boolean populateRegularCell(RelativeLayout cell, Utils.ViewHolder cellHolder,CellData cellData,int normalPosition)
	{
		// A regular cell shows only its first app; the absolute index is stamped on both the app
		// and the cell on every bind.
		AppData appData=cellData.appsData.get(0);
		appData.position = normalPosition;
		cellData.indexOfCell = normalPosition;

		cellHolder.icon.setVisibility(View.VISIBLE);
		cellHolder.grid.setVisibility(View.GONE);

		cellHolder.text.setText(appData.label);
		cellHolder.icon.setVisibility(View.VISIBLE);
		cellHolder.text.setVisibility(View.VISIBLE);
		if(appData.icon!=null)
		{
			cellHolder.icon.setImageBitmap(appData.icon);
			cellHolder.progress.setVisibility(View.GONE);
		}
		else
		{
			// With no cached bitmap, Utils.setAppIcon must fill appData.icon; its false result is
			// passed up through repopulateData.
			if(!Utils.setAppIcon(ctx,cellData, appData))
            	return false;
			cellHolder.icon.setImageBitmap(appData.icon);
			cellHolder.progress.setVisibility(View.GONE);
		}

		// Only apps with constantCell -1 get the standard icon background; any other value clears
		// it.
		if(appData.constantCell==-1) {
            cellHolder.icon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));
        } else {
            cellHolder.icon.setBackgroundDrawable(null);
        }

		// System apps get no delete badge; for the rest the badge's tag holds the package name,
		// and edit mode decides whether it shows.
		if(appData.isSystem)
			cellHolder.x.setImageDrawable(null);
		else
		{
			cellHolder.x.setImageDrawable(ctx.getResources().getDrawable(R.drawable.x));
		 	cellHolder.x.setOnTouchListener(MainActivity.cellListener);
		 	cellHolder.x.setTag(appData.packageName);
		 	cellHolder.x.setOnClickListener(new CellClickListener());
			if(MainActivity.editState)
                cellHolder.x.setVisibility(View.VISIBLE);
			else
                cellHolder.x.setVisibility(View.INVISIBLE);
		}
		cell.setOnClickListener(clickListener);
		cell.setId(regularCell);
		return true;
	}

	@SuppressWarnings("deprecation")
	void populateFolderCell(RelativeLayout cell,Utils.ViewHolder cellHolder,CellData cellData,int normalPosition)
	{
		cellData.indexOfCell = normalPosition;
		
		String folder=cellData.folderName;
		cellHolder.text.setText(folder);
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);

		cellHolder.icon.setVisibility(View.GONE);
		cellHolder.x.setImageDrawable(null);
		cellHolder.x.setVisibility(View.GONE);
		cellHolder.progress.setVisibility(View.GONE);
		cellHolder.grid.setVisibility(View.VISIBLE);
		
		// On normal screens each mini icon loses the grid's bottom padding, e.g. iconWidth 150 and
		// padding 6 give 44 px per column, against 50 on small screens.
		int padd=cellHolder.grid.getPaddingBottom();
		AbsListView.LayoutParams params ;
		if(MainActivity.smallScreen)
			params = new AbsListView.LayoutParams(MainActivity.iconWidth/3,MainActivity.iconHeight/ 3);
		else
			params = new AbsListView.LayoutParams(MainActivity.iconWidth/3-padd,MainActivity.iconHeight/ 3-padd);

		// The RoundedImageView only supplies the drawable used as the folder grid's background.
		RoundedImageView iv = new RoundedImageView(ctx);
		if(MainActivity.smallScreen)
			iv.setCornerRadius(5f);
		else
			iv.setCornerRadius(15f);
		iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));
		cellHolder.grid.setBackgroundDrawable(iv.getDrawable());

		// A new FolderCellAdapter is built on every bind, so the folder preview always reflects
		// the current cellData.
		cellHolder.grid.setAdapter(new FolderCellAdapter(inflater,cellData,params,ctx));
		cellHolder.grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		cellHolder.grid.setOnTouchListener(MainActivity.cellListener);
		// The grid's tag carries the folder's CellData for the shared touch listener.
		cellHolder.grid.setTag(cellData);
		// Folder cells get no shake animation during binding, even in edit mode.
		cell.clearAnimation();
		cell.setId(gridCell);
	}
	
	private void populateEmptyCell(RelativeLayout convertView, Utils.ViewHolder cellHolder)
	{
		// The holder's data reference is cleared as well, so a hidden cell keeps no link to an
		// entry.
		convertView.setVisibility(View.GONE);
		cellHolder.cellData=null;
		cellHolder.text.setText("");
		cellHolder.icon.setVisibility(View.GONE);
		cellHolder.x.setImageDrawable(null);
		cellHolder.x.setVisibility(View.GONE);
		cellHolder.progress.setVisibility(View.GONE);
		cellHolder.grid.setVisibility(View.GONE);
		convertView.clearAnimation();
	}
	
	/**
	 * getChildAt counts visible children, so slots with no child are skipped. A bare cell, inflated
	 * while launcherCells was empty, has no holder: the grid is asked to bind its cells again, and
	 * getView replaces it. With deleteAnimation, each cell is also moved back into place.
	 */
	void updateData(GridView grid,boolean deleteAnimation)
	{
		for(int i=0;i<getCount();i++)
		{
			RelativeLayout cell=(RelativeLayout)grid.getChildAt(i);
			if(cell==null)
				continue;
			// Called once for each bare cell found; the grid then rebuilds through getView.
			if(cell.getTag()==null)
				notifyDataSetChanged();
			else
				repopulateData(cell,(Utils.ViewHolder)cell.getTag(),i);
			// Offset 0 returns the cell to its resting position after a delete animation moved it.
			if(deleteAnimation)
				Utils.moveBackItemToPlace(cell, 0);
		}
	}
}
