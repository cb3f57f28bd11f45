package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * Older name of CommonUtil2, kept for the callers that still use it; adds the int dp conversion
 * that the views use.
 */
public class CommonUtil extends CommonUtil2 {

    /**
     * dp to whole pixels, rounded to nearest (same as dpToPxRounded).
     */
    public static int dp2px(Context context, float dp) {
        return dpToPxRounded(context, dp);
    }
}
