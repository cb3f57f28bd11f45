package com.zenlavex.homemate.util;

import android.content.res.Resources;

/**
 * dp/px conversions with the screen density of the device (Resources.getSystem()), so no
 * Context is needed. Results are rounded to the nearest pixel.
 */
public class DensityUtil2 {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The progress bars' corner radius: dp in pixels. */
    public static int getStepProgress(float dp) {
        return dpToPx(dp);
    }
}
