/*
 * Builds a nine-slot preview grid of a folder's app icons in one pass, then hands out the same
 * views. The first getView call creates cells through initialize. Every call returns the prebuilt
 * view for its position and ignores convertView. Slots for the folder's apps get a rounded icon
 * and listeners; the rest stay empty.
 */
package com.sylevio.sixlauncher.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sylevio.sixlauncher.R;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class FolderCellAdapter extends BaseAdapter{

    CellData cellData;
    LayoutInflater inflater;
    AbsListView.LayoutParams params;
    ArrayList<RelativeLayout> cells;
    MainActivity ctx;

    public FolderCellAdapter(LayoutInflater inflater, CellData cellData, AbsListView.LayoutParams params, MainActivity ctx) {
        this.ctx = ctx;
        this.inflater = inflater;
        this.cellData = cellData;
        this.params = params;
    }

    @Override
    public int getCount() {
        return 9;
    }


    @Override
    public Object getItem(int position) {
        // Valid only after getView has run, since cells is built there.
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RelativeLayout  getView(int position, View convertView, ViewGroup parent) {
        // Built once, so later changes to cellData do not show until a new adapter is made.
        if(cells == null){
            cells = new ArrayList<RelativeLayout>();
            initialize(parent);
        }
        return cells.get(position);
    }


    private boolean initialize(ViewGroup parent) {
        RoundedImageView icon;
        CellClickListener listener =  new CellClickListener();
        RelativeLayout rl;
        for(int i = 0; i < 9;i++){
            rl = (RelativeLayout) inflater.inflate(R.layout.cell, parent, false);
            // The inflated children are dropped, and only the layout's root is reused.
            rl.removeAllViews();
            if(i < cellData.appsData.size()){
                rl.setPadding(3, 3, 3, 3);
                icon = new RoundedImageView(ctx);
                icon.setId(R.id.icon);
                icon.setCornerRadius(5.0f);
                // The icon is added only when Utils.setAppIcon returns true. Otherwise the slot
                // stays blank, with no listeners.
                if(Utils.setAppIcon(ctx, cellData,cellData. appsData.get(i))) {
                    icon.setImageBitmap(cellData.appsData.get(i).icon);
                    rl.addView(icon);
                    rl.setOnTouchListener(MainActivity.cellListener);
                    rl.setOnClickListener(listener);
                    // Tag holds the slot index; regularCell keeps it distinct from gridCell.
                    rl.setTag(i);
                    rl.setId(CellTouchListener.regularCell);
                }
            }
            rl.setLayoutParams(params);
            cells.add(rl);
        }
        return true;
    }
}
