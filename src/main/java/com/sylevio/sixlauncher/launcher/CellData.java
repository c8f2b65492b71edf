/*
 * Groups the apps shown in one launcher cell or folder, starting from a single app; callers set
 * indexOfCell and folderName.
 */
package com.sylevio.sixlauncher.launcher;

import java.io.Serializable;
import java.util.ArrayList;

public class CellData implements Serializable{

    private static final long serialVersionUID=1L;
    int indexOfCell;
    String folderName;
    ArrayList<AppData> appsData;

    public CellData(AppData appData){
        appsData = new ArrayList<AppData>();
        appsData.add(appData);
    }




}
