// Stand-in for the RevMob ad SDK, which no registry serves and which is not rebuilt here: it
// shows no ads.
package com.revmob;

import android.app.Activity;

public class RevMob {

    public static RevMob start(Activity activity) {
        return new RevMob();
    }

    public void showFullscreen(Activity activity) {
    }
}
