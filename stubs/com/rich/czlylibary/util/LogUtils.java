// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MiguHttp";

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
