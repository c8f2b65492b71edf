// Stand-in for the AppFireworks tracking SDK, which no registry serves and which is not rebuilt
// here: it tracks nothing.
package com.appfireworks.android.track;

import android.content.Context;

public class AppTracker {

    public static void startSession(Context context, String apiKey) {
    }

    public static void closeSession(Context context, boolean endSession) {
    }
}
