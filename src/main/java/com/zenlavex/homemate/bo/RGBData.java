/*
 * Holds one light color as an RGB array plus a separate brightness value, with an optional HSL
 * array, and converts between them through ColorUtils. setHsl recomputes the RGB array. getHsl
 * does not return the stored array; it derives fresh HSL from the current RGB and brightness.
 * setRgb does not touch the stored hsl, so the HSL-based getters reflect the last setHsl call.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ColorUtils;

import java.io.Serializable;

public class RGBData implements Serializable {
    private static final String TAG = "RGBData";

    private static final long serialVersionUID = 2036144771012204644L;
    private int brightness = 255;
    private int[] rgb = {255,255,255,100};
    /**
     * Stays null until setHsl gets a non-null array, so getBrightness, getRgbByHsl and
     * getRgbWithBrightnessByHsl need setHsl to be called first.
     */
    private int[] hsl;

    /**
     * 构造方法
     */
    public RGBData() {

    }


    /**
     * 构造方法2
     */
    public RGBData(int rgbColor) {
        setRgb(rgbColor);
    }

    //获取亮度（从HSL中计算）
    public int getBrightness() {
        // Takes element 3 of the array from ColorUtils as the brightness and stores it in the
        // field, capping only the top: a computed 300 becomes 255, while a negative value passes
        // through unchanged.
        brightness = ColorUtils.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2])[3];
        if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int[] getHsl() {
        int hslData[] = ColorUtils.rgbWithBrightnessToHsl(rgb[0],rgb[1],rgb[2],brightness);
        MyLogger.commLog().d("getHsl() - hslArr[0] = "+hslData[0]+"hslArr[1] = "+ hslData[1]+
                "hslArr[2] = "+ hslData[2]+
                "brightness = "+brightness);

        return hslData;
    }

    public void setHsl(int[] hsl) {
        if (hsl != null) {
            this.hsl = hsl.clone();

            // 根据hsl计算转换 rgb
            this.rgb = ColorUtils.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);
        }
    }

    public int[] getRgb() {
        return rgb == null ? null : rgb.clone();
    }

    public void setRgb(int[] rgb) {
        if (rgb != null) {
            this.rgb = rgb.clone();
        }
    }

    public void setRgb(int color) {
        this.rgb = ColorUtils.colorToRgbArray(color);
        MyLogger.commLog().d("setRgb() - color = "+color+"rgb[0] = "+rgb[0]+"rgb[1] = "+rgb[1]+
                "rgb[2] = "+rgb[2]+",brightness = "+ brightness);
    }


    public int[] getRgbByHsl() {
        return ColorUtils.hslToRgb(hsl[0], hsl[1], hsl[2]);
    }

    public int[] getRgbWithBrightness() {
        return ColorUtils.scaleRgbByBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    public int[] getRgbWithBrightness(int brightness) {
        return ColorUtils.scaleRgbByBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    public int[] getRgbWithBrightnessByHsl() {
        return ColorUtils.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);
    }
}
