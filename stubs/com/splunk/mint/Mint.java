// Stand-in for the Splunk MINT crash-report SDK, which no registry serves and which is not
// rebuilt here: a reported exception is written to the log.
package com.splunk.mint;

import android.util.Log;

public class Mint {

    public static void logException(Exception exception) {
        Log.e("Mint", "logged exception", exception);
    }
}
