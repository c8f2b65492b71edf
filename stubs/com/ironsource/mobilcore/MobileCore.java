// Stand-in for the MobileCore ad SDK, which no registry serves and which is not rebuilt here:
// it shows no ads. init loads an empty interstitial for an activity; showing it closes it at once.
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class MobileCore {

    public enum LOG_TYPE { DEBUG }

    public enum AD_UNITS { INTERSTITIAL }

    private static final Set<Activity> loaded = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        loaded.add(activity);
    }

    /** Where init loaded an interstitial for this activity, it counts as closed at once. */
    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (loaded.contains(activity) && callback != null)
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
    }
}
