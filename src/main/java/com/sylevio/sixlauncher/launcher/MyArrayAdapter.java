/*
 * Builds list rows for the item menu from the given words and stamps every row it returns, new or
 * recycled, with the one package name passed to the constructor, so that a click handler can read
 * the name back from the row's tag.
 */
package com.sylevio.sixlauncher.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The item menu's rows. Each row carries the package name of the app the menu is for, which the
 * Uninstall row reads from its tag.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	String packName;

	public MyArrayAdapter(Context ctx, int resource, List<String> words, String packName) {
		super(ctx, resource, words);
		this.packName = packName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setTag(packName);
		return row;
	}
}
