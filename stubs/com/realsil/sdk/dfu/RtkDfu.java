// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): global switches of the DFU library.
package com.realsil.sdk.dfu;

import android.content.Context;

public final class RtkDfu {

    public static boolean DEBUG_ENABLE = false;

    private RtkDfu() {
    }

    public static void initialize(Context context, boolean debug) {
        DEBUG_ENABLE = debug;
    }
}
