/*
 * Holds one launcher entry's identity and display data. It is serializable, but the icon bitmap is
 * transient and is left out of the serialized form.
 */
package com.sylevio.sixlauncher.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppData implements Serializable {

	 int position;
	 String packageName;
	 String label;
	 String activityName;
	 transient Bitmap icon;
	 String folderName;
	 boolean isSystem;
	 /**
	  * -1 marks a regular installed app. Any other value marks a fixed entry, whose packageName
	  * CellClickListener resolves by name.
	  */
	 int constantCell;

	 private static final long serialVersionUID=1L;

	public AppData(Drawable icon, String packageName ,String activityName, String label, boolean isSystem){
			this.activityName = activityName;
			this.packageName = packageName;
			this.label = label;
			this.isSystem = isSystem;
			this.constantCell = -1;
		this.icon = Utils.drawableToBitmap(icon);
	}

	 /**
	  * A fixed entry uses one string as package, activity and label, and always counts as a system
	  * app.
	  */
	 public AppData(String packageName , Bitmap bm, int constantPosition){
	    this.activityName =this.packageName= packageName;
	    this.label =packageName;
	    this.isSystem =true;
	    this.constantCell =constantPosition;
	    this.icon= bm;
    }
}
