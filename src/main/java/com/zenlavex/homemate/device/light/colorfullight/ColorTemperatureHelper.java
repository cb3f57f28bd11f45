/*
 * Turns a color temperature into a color by sampling a color-wheel bitmap at an angle. One shared
 * instance loads the bitmap from the first Context passed to getInstance, and any Context passed
 * later is ignored.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenlavex.homemate.R;

public class ColorTemperatureHelper {
    private static final int MIN_TEMPERATURE = 2200;

    private static final int MAX_TEMPERATURE = 7000;

    private static ColorTemperatureHelper instance;

    private BitmapDrawable temperatureDrawable;

    private Bitmap temperatureBitmap;

    private int brightness;

    private ColorTemperatureHelper(Context context) {
        brightness = 100;

        temperatureDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.pic_color_temperature);
        temperatureBitmap = temperatureDrawable.getBitmap();
    }

    public static ColorTemperatureHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorTemperatureHelper.class) {
                if (instance == null) {
                    instance = new ColorTemperatureHelper(context);
                }
            }
        }
        return instance;
    }

    public int getPixelForTemperature(int temperature, int brightness) {
        double degree;// 角度
        int totalDegree = 180;
        // 计算角度
        degree = (double) totalDegree / ((MAX_TEMPERATURE - MIN_TEMPERATURE) / this.brightness);
        // Steps are truncated first: 4600 gives 2400 / 100 = 24, and 24 * 3.75 = 90.
        int totalTemp = (int) ((temperature - MIN_TEMPERATURE) / this.brightness * degree);
        // Only a parameter of 1 keeps the angle; any other value negates it, and -90 then wraps to
        // 270 below.
        if (brightness == 1)// 正转
            totalTemp = (int) (totalTemp);
        else
            totalTemp = (int) (-totalTemp);

        if (totalTemp < 0) {
            totalTemp = (360 - Math.abs(totalTemp % 360));
        } else {
            totalTemp = (Math.abs(totalTemp % 360));// 转换时钟坐标

        }
        int bitmapWidth = temperatureBitmap.getWidth();
        int bitmapHeight = temperatureBitmap.getHeight();

        // The sample point lies width/4 from the center, with angle 0 straight up; 270 gives x =
        // width/2 + width/4 and y = height/2.
        double x = bitmapWidth / 2 - bitmapWidth * Math.sin(totalTemp * Math.PI / 180) / 4;
        double y = bitmapHeight / 2 - Math.cos(totalTemp * Math.PI / 180) * bitmapWidth / 4;

        int pxl = temperatureBitmap.getPixel((int) x, (int) y);

        return pxl;
    }

}
