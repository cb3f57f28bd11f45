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

    /**
     * sp to whole pixels with the user's font scale, rounded to nearest.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A duration in seconds as "mm:ss" (e.g. 245 gives "04:05"); hours add to the minutes.
     */
    public static String timeTran(long seconds) {
        long safe = Math.max(0, seconds);
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", safe / 60, safe % 60);
    }

    /**
     * The app's version: its name (e.g. "3.5.2") when isName is true, else its version code as
     * text. "" when the package can't be read.
     */
    public static String getVersion(Context context, boolean isName) {
        if (isName) {
            return AppUtils.getVersionName(context);
        }
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
