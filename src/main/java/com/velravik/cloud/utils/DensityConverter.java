package com.velravik.cloud.utils;

import android.content.Context;

public class DensityConverter {
    public static int dp2px(Context context, int iValue) {
        return 0;
    }
}
