/*
 * Converts dp to whole pixels using the system display density, rounding half up (10 dp at density
 * 2.0 gives 20.5, stored as 20).
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) Math.abs(dp * density + 0.5F);
    }
}
