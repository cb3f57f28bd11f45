/*
 * dp2px returns 0 for every context and dp value.
 */
package com.velravik.cloud.utils;

import android.content.Context;

public class DensityConverter {
    public static int dp2px(Context context, int dp) {
        return 0;
    }
}
