package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Which size of the ad pictures suits this phone: the server keeps them for 720x1280 and for
 * 1080x1920 screens.
 */
public class ImageSize {

    /** 720x1280 pictures. */
    public static final int SIZE_720_1280 = 101;
    /** 1080x1920 pictures. */
    public static final int SIZE_1080_1920 = 102;

    private ImageSize() {
    }

    /**
     * @return {@link #SIZE_720_1280} for screens up to 720 pixels wide, else {@link #SIZE_1080_1920}
     */
    public static int getPhoneImageSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide <= 720 ? SIZE_720_1280 : SIZE_1080_1920;
    }
}
