package com.zenlavex.homemate.view.custom.pullloadview.util;

import android.content.res.Resources;

/**
 * dp / px conversion on the system display metrics.
 */
public class DensityUtil {

    public float density;

    public DensityUtil() {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to px, rounded: 16 dp at density 3 gives 48. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2dp(int pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }

    public int dip2px(float dpValue) {
        return (int) (0.5f + dpValue * density);
    }
}
