/*
 * Maps a color temperature to a color by reading one pixel from a circular color-temperature
 * image. A single shared instance loads the bitmap once. getTemperatureColor turns the temperature
 * into a rotation angle in degrees. It then samples the bitmap at that angle on a circle around
 * the image center whose radius is a quarter of the bitmap width.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenlavex.homemate.R;

/**
 * 彩灯色温转RGB 帮助类
 */

public class ColorfulTemperatureUtil {

    /**
     * Created on the first getInstance call; the context passed then decides which resources load
     * the bitmap, and later calls ignore their context.
     */
    private static ColorfulTemperatureUtil ourInstance = null;

    private static final int MIN_COLOR_TEMPERATURE = 2200;
    private static final int MAX_COLOR_TEMPERATURE = 7000;
    private int COLOR_TEMPERATURE_INCREASE = 100;
    private BitmapDrawable bitmapDrawable;
    private Bitmap bitmap;

    private ColorfulTemperatureUtil(Context context) {
        bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.pic_color_temperature);
        bitmap = bitmapDrawable.getBitmap();
    }

    public static ColorfulTemperatureUtil getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (ColorfulTemperatureUtil.class) {
                if (ourInstance == null) {
                    ourInstance = new ColorfulTemperatureUtil(context);
                }
            }
        }
        return ourInstance;
    }

    /**
     * @param temperature 色温 2200-7000
     * @param way         旋转方向：1 为正向，其他为反向
     */
    public int getTemperatureColor(int temperature, int way) {
        // 提高色温 顺时针旋转   降低逆时针旋转

        double from2200to2700 = 180.0 / (4800 / COLOR_TEMPERATURE_INCREASE);
        // The rotation step is 180 / (4800 / 100) = 3.75 degrees per 100 K, so the range 2200 to
        // 7000 spans 48 steps, or 180 degrees.
        int rotation = 0; //提高色温  为正值   降低色温  为负值
        if (way == 1) {
            // The temperature difference is divided by 100 in integer arithmetic first, so it
            // moves in whole steps: 4550 gives 23 steps, 23 × 3.75 = 86.25, truncated to 86.
            rotation = (int) ((temperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * from2200to2700);
        } else {
            rotation = -(int) ((temperature - MIN_COLOR_TEMPERATURE) / COLOR_TEMPERATURE_INCREASE * from2200to2700);
        }
        // Negative angles are folded into 0..360 so reverse rotation mirrors forward rotation; -86
        // becomes 274.
        if (rotation < 0) {
            rotation = 360 - Math.abs(rotation) % 360;
        } else {
            rotation = Math.abs(rotation) % 360;
        }

        // 获取选框的中心圆的尺寸信息
        int mCenterImageWidth = bitmap.getWidth();
        int mCenterImageHeight = bitmap.getHeight();
        // 计算图片所在的坐标位置
        double x = mCenterImageWidth / 2 - Math.sin(Math.PI * rotation / 180) * mCenterImageWidth / 4;
        double y = mCenterImageHeight / 2 - Math.cos(Math.PI * rotation / 180) * mCenterImageWidth / 4;
        // Bitmap.getPixel throws IllegalArgumentException if the computed point falls outside the
        // bitmap.
        int pixel = bitmap.getPixel((int) x, (int) y);
        return pixel;
    }

}
