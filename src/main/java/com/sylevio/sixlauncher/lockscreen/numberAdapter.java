/*
 * Provides the 12 keypad cells for ChangePasswordActivity's grid: digits 1-9, a blank cell, 0 and
 * a delete icon, in that order, each sized by the layout params passed in. getView builds a cell
 * only when there is no view to reuse. Item data and ids are not used, because the activity maps
 * grid positions to key codes itself.
 */
package com.sylevio.sixlauncher.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevio.sixlauncher.R;

class numberAdapter extends BaseAdapter {


    /**
     * Holds the last text cell inflated and serves only as a working reference inside getView.
     */
    TextView textView;
    LayoutInflater inflater;
    ChangePasswordActivity ctx;
    AbsListView.LayoutParams params;
    public numberAdapter(ChangePasswordActivity ctx, LayoutInflater inflater, AbsListView.LayoutParams params) {

        this.inflater=inflater;
        this.ctx=ctx;
        this.params=params;

    }

    @Override
    public int getCount() {
        // Fixed at 12 cells, matching the activity's sizing of a third of the width and a quarter
        // of the keypad height per cell.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = null;
        // Returns a supplied convertView unchanged, so a cell's content depends on the grid
        // handing back the view built for that same position.
        if (convertView == null) {
            try {
                // cells 1-9 are digits, 10 is blank, 11 is zero, 12 is delete
                int number = position + 1;
                if (number < 10) {
                    // Inflates with no parent, so the params set below alone decide the cell size.
                    textView=(TextView) inflater.inflate(R.layout.number_cell,null);
                    cell=textView;
                    textView.setText(Integer.toString(number));
                }
                else {
                    if (number==10) {
                        textView = (TextView) inflater.inflate(R.layout.number_cell, null);
                        cell = textView;
                        textView.setText(" ");
                    }
                    else {
                        if (number==11) {
                            textView = (TextView) inflater.inflate(R.layout.number_cell, null);
                            cell = textView;
                            textView.setText("0");
                        }
                        else {
                            // Gives the last position the platform's delete icon, fitted into the
                            // cell with 1 px padding.
                            ImageView imageView=new ImageView(ctx);
                            imageView.setImageDrawable(ctx.getResources().getDrawable(android.R.drawable.ic_input_delete));
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setPadding(1, 1, 1, 1);
                            cell=imageView;
                        }
                    }
                }
                cell.setLayoutParams(params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cell = convertView;
        }
        return cell;
    }

}
