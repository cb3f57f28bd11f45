package com.velravik.util;

import android.content.Context;

/**
 * dp to px on the context's display, rounded to the nearest pixel.
 */
public class DensityConverter {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
