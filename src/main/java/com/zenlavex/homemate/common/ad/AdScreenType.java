/*
 * Classifies the device screen as 720P or 1080P for choosing ad pictures, using the pixel size
 * from CommonUtil2.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;

import com.zenlavex.homemate.util.CommonUtil2;

public class AdScreenType {
    public static final int SCREEN_TYPE_720P = 101;
    public static final int SCREEN_TYPE_1080P = 102;

    public static final int SCREEN_TYPE_201 = 201;
    public static final int SCREEN_TYPE_202 = 202;
    public static final int SCREEN_TYPE_203 = 203;
    public static final int SCREEN_TYPE_204 = 204;

    /**
     * A null context gives SCREEN_TYPE_720P.
     */
    public static int getScreenType(Context context) {
        if (context != null) {
            int[] screenSize = CommonUtil2.getScreenSizePixels(context);
            // 与16:9比例(1.7777778)的差值
            float diff720P = 1.7777778F - 1.0F * (float)screenSize[1] / (float)screenSize[0];
            float absDiff = Math.abs(diff720P);
            float absDiffCompare = Math.abs(diff720P);
            if (absDiff > absDiffCompare)
                return SCREEN_TYPE_1080P;
            else if (absDiff == absDiffCompare) { // 默认使用720，宽度更接近1080时使用1080
                // 1080P is returned only when screenSize[0] is strictly closer to 1080 than to
                // 720, so ties go to 720P: 1080 is 0 from 1080 and 360 from 720, giving 1080P,
                // while 900 is 180 from each and stays 720P.
                int widthDiff720 = Math.abs(720 - screenSize[0]);
                if ((Math.abs(1080 - screenSize[0]) < widthDiff720))
                    return SCREEN_TYPE_1080P;
            }
        }

        return SCREEN_TYPE_720P;
    }
}
