/*
 * Feeds a nine-slot grid that shows a folder's apps. getView inflates the cell layout for each new
 * view, caches its parts in a Utils.ViewHolder, and records the view in cells. Slots past the
 * folder's app count are blanked. Each filled slot gets a fresh one-app CellData so
 * CellClickListener can launch or edit that app. Non-system apps get a delete badge. setAnimation
 * shakes or stills a cell according to MainActivity.editState, and animateFolder reapplies it to
 * every recorded cell.
 */
package com.sylevio.sixlauncher.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

class FolderAdapter extends BaseAdapter{

    /**
     * cells collects every view getView creates, in creation order, so animateFolder can reach
     * them without the grid.
     */
    float textSize; ArrayList<RelativeLayout> cells;
    CellClickListener listener;
    AbsListView.LayoutParams params;
    LayoutInflater inflater;
    CellData cellData;
    RelativeLayout.LayoutParams paramsX;
    MainActivity ctx;
    final int gridCell = 1;

    public FolderAdapter(CellData cellData,AbsListView.LayoutParams params, float textSize, MainActivity ctx){
        this.cellData = cellData;
        this.params = params;
        this.inflater = ctx.getLayoutInflater();
        paramsX = new RelativeLayout.LayoutParams(9, 9);
        this.textSize = textSize;
        this.ctx = ctx;
        listener = (new CellClickListener());
        cells = new ArrayList<RelativeLayout>();
    }

    @Override
    public int getCount() { return 9; }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public RelativeLayout getView(int position, View convertView, ViewGroup parent) {
        Utils.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell, parent, false);

            holder = new Utils.ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
            holder.x = (ImageView) convertView.findViewById(R.id.icon_x);
            (convertView.findViewById(R.id.progress)).setVisibility(View.GONE);

            // Size comes from the caller's params, so every slot matches.
            convertView.setLayoutParams(params);

            if(MainActivity.smallScreen) convertView.setPadding(0, 0, 0, 0);
            else convertView.setPadding(5, 5, 5, 5);

            holder.icon.setCornerRadius(5.0f);
            holder.icon.setPadding(0, 0, 0, 0);
            holder.text.setTextSize(textSize);

            convertView.setTag(holder);
            // The gridCell id tells CellClickListener that this cell sits inside a folder grid.
            convertView.setId(gridCell);
            cells.add((RelativeLayout)convertView);
        } else {
            holder = (Utils.ViewHolder) convertView.getTag();
        }

        // Positions beyond appsData are empty slots. For example, a folder of 4 apps fills
        // positions 0 to 3 and blanks 4 to 8.
        if(position < cellData.appsData.size()){
            AppData adata = cellData.appsData.get(position);
            holder.icon.setImageBitmap(adata.icon);
            holder.icon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));
            holder.text.setText(adata.label);
            holder.x.setTag(adata.packageName);
            // A new single-app CellData is built so the listener's get(0) picks this app rather
            // than the folder's first app.
            holder.cellData = new CellData(adata);
            holder.cellData.indexOfCell = position;
            // System apps get no badge image and no badge listeners, so they offer no uninstall.
            if(adata.isSystem) {
                holder.x.setImageDrawable(null);
                holder.x.setOnTouchListener(null);
                holder.x.setOnClickListener(null);
            }
            else {
                holder.x.setImageDrawable(ctx.getResources().getDrawable(R.drawable.x));
                holder.x.setOnTouchListener(MainActivity.cellListener);
                holder.x.setOnClickListener(listener);
            }
            // The shared touch listener and this adapter's click listener are attached again on
            // each bind, because blank slots clear them.
            convertView.setOnTouchListener(MainActivity.cellListener);
            convertView.setOnClickListener(listener);
        }else{
            // A recycled view keeps nothing of the app it showed before.
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundDrawable(null);
            holder.text.setText("");
            holder.x.setImageDrawable(null);
            holder.cellData = null;
            convertView.setOnTouchListener(null);
            convertView.setOnClickListener(null);
        }
        // Runs on every bind, so a recycled view follows the current edit state.
        setAnimation(holder, MainActivity.editState);

        return (RelativeLayout) convertView;
    }

    public void setAnimation(Utils.ViewHolder holder, boolean show){
        if(show){
            holder.icon.startAnimation(AnimationUtils.loadAnimation(ctx , R.anim.shake_inside_folder));
            holder.x.startAnimation(AnimationUtils.loadAnimation(ctx , R.anim.shake_inside_folder));
            holder.text.startAnimation(AnimationUtils.loadAnimation(ctx , R.anim.shake_inside_folder));
            // The badge is shown and raised above the icon so it stays on top while shaking.
            holder.x.setVisibility(View.VISIBLE);
            (holder.x.findViewById(R.id.icon_x)).bringToFront();
        }else{
            holder.icon.clearAnimation();
            holder.x.clearAnimation();
            holder.text.clearAnimation();
            holder.x.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
        }
    }

    public void animateFolder(){
        // Expects cells to hold at least nine views, that is, getView has made one per slot. Each
        // recorded cell is also made visible again.
        for(int i = 0; i < this.getCount(); i++){
            Utils.ViewHolder h = (Utils.ViewHolder)cells.get(i).getTag();
            setAnimation(h, MainActivity.editState);
            cells.get(i).setVisibility(View.VISIBLE);
        }
    }

}
