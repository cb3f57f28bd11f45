/*
 * Picks the drawable for a TV key from its fid and loads it through the application context, so
 * callers need no Context of their own.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

public class MagicUtil {

    /**
     * 解析电视按键
     */
    public static Drawable getKeyDrawable(int fid) {
        int resId = R.drawable.tv_light_common;
        // Only 297, 477 and 1128 have their own drawable; any other fid, including zero or a
        // negative value, keeps tv_light_common.
        switch (fid) {
            case 297:
                resId = R.drawable.tv_light_full;
                break;
            case 477:
                resId = R.drawable.tv_light_favourite;
                break;
            case 1128:
                resId = R.drawable.tv_light_night;
                break;
            default:
                break;
        }
        return ContextCompat.getDrawable(ViHomeProApp.getContext(), resId);
    }
}
