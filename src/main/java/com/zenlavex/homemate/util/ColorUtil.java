/*
 * Converts colours between 0–255 RGB channels, an HSL form scaled to 0–240 on every axis, packed
 * Android colour ints and a colour-temperature scale, and builds brightness-adjusted variants of
 * these. Most conversions go through rgb2Hsl or hsl2Rgb, which return four-slot int arrays whose
 * last slot stays 0 unless a brightness method fills it. Integer channels are produced by round,
 * which maps any non-positive value to 0. The temperature path maps a 154–370 control value
 * linearly onto 6500–2700 K, clamps it, and approximates RGB with log curves;
 * getValue3ByColorValue maps kelvin back onto that range.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.math.BigDecimal;

public class ColorUtil {

    private static final String TAG = ColorUtil.class.getSimpleName();

    /**
     * Full-scale value for each HSL axis: 0–1 results are multiplied by it on output, and inputs
     * are divided by it.
     */
    private static int HSLMAX = 240;
    /**
     * Full-scale RGB channel that hsl2Rgb multiplies its 0–1 channel fractions by.
     */
    private static int RGBMAX = 255;
    private static int UNDEFINED = (HSLMAX * 2 / 3);

    /**
     * 输入RGB数值，返回H/S/L（0-240）
     */
    public static int[] rgb2Hsl(float Del_R, float Del_G, float Del_B) {
        //scales all color values to 0-1
        Del_R /= 255;
        Del_G /= 255;
        Del_B /= 255;

        float var_Min = Math.min(Del_R, Math.min(Del_G, Del_B));
        float var_Max = Math.max(Del_R, Math.max(Del_G, Del_B));
        // Chroma; zero means all three channels are equal, which is the grey case below.
        float del_Max = var_Max - var_Min;

        float H = 0;
        float S = 0;
        // Lightness is the midpoint of the extremes, so black gives 0 and white gives 1.
        float L = (var_Max + var_Min) / 2;
        float del_R = 0;
        float del_G = 0;
        float del_B = 0;

        if (del_Max == 0) {
            //no color, remains default 0
            H = 0;
            S = 0;
        } else {
            // there is colour
            if (L < 0.5) {
                // Saturation divides chroma by 2L below half lightness and by 2−2L above it, which
                // keeps it within 0–1.
                S = del_Max / (var_Max + var_Min);
            } else {
                S = del_Max / (2 - var_Max - var_Min);
            }

            // The channel that equals the maximum gets exactly 0.5 here, so the other two decide
            // how far the hue leans within its sixth of the wheel.
            del_R = (float) ((var_Max - Del_R) / 6.0 + del_Max / 2.0) / del_Max;
            del_G = (float) ((var_Max - Del_G) / 6.0 + del_Max / 2.0) / del_Max;
            del_B = (float) ((var_Max - Del_B) / 6.0 + del_Max / 2.0) / del_Max;

            // Pure red (255,0,0): del_R is 0.5 and del_G and del_B are both 2/3, so H is 0, S is
            // 1, L is 0.5, giving [0, 240, 120, 0].
            if (Del_R == var_Max) {
                H = del_B - del_G;
            } else if (Del_G == var_Max) {
                H = (1f / 3) + del_R - del_B;
            } else if (Del_B == var_Max) {
                H = (2f / 3) + del_G - del_R;
            }

            // Hue from the red-max branch can fall below 0, so it is wrapped back into 0–1.
            if (H < 0) {
                H += 1;
            }
            if (H > 1) {
                H -= 1;
            }
        }

        // Only slots 0–2 are filled; slot 3 stays 0.
        int[] hsl = new int[4];

        hsl[0] = round(HSLMAX * H);
        hsl[1] = round(HSLMAX * S);
        hsl[2] = round(HSLMAX * L);

        // Caps each value at 240; the lower end is already 0 because round returns 0 for
        // non-positive input.
        hsl[0] = hsl[0] < 240 ? hsl[0] : 240;
        hsl[1] = hsl[1] < 240 ? hsl[1] : 240;
        hsl[2] = hsl[2] < 240 ? hsl[2] : 240;
        return hsl;
    }


    /**
     * 输入RGB数值，输出H/S/L并且调整L调整为目标亮度。
     *
     * @param Del_R
     * @param Del_G
     * @param Del_B
     * @param brightness 目标亮度
     * @return H/S/L（0-240）
     */
    public static int[] rgb2HslWithBrightness(int Del_R, int Del_G, int Del_B, int brightness) {
        // Scaling all three channels by brightness/255 keeps the hue and lowers lightness:
        // (255,0,0) at 128 becomes [0, 240, 60]. A brightness of 0 gives all zeros.
        return rgb2Hsl((float) (Del_R * (brightness / 255.0)), (float) (Del_G * (brightness / 255.0)), (float) (Del_B * (brightness / 255.0)));
    }

    /**
     * 输人H/S/L，返回RGB
     *
     * @param h 色相（0-240）
     * @param s 饱和度（0-240）
     * @param l 亮度（0-240）
     * @return RGB数组，前三位分别是r、g、b（0-255）
     */
    public static int[] hsl2Rgb(float h, float s, float l) {
        h = h / HSLMAX;
        s = s / HSLMAX;
        l = l / HSLMAX;

        float r = 0;
        float g = 0;
        float b = 0;

        // Zero saturation is grey: every channel is lightness times 255.
        if (s == 0) {
            r = l * RGBMAX;
            g = l * RGBMAX;
            b = l * RGBMAX;
        } else {
            float temp2;
            float temp1;
            if (l < 0.5) {
                temp2 = l * (1 + s);
            } else {
                temp2 = (l + s) - (l * s);
            }

            // temp1 and temp2 are the low and high channel levels; the three channels sample
            // HueToRGB at the hue shifted by +1/3, 0 and −1/3 of a turn.
            temp1 = 2 * l - temp2;
            // For h 0, s 240, l 120, temp2 is 1 and temp1 is 0, so red reads 255 while green and
            // blue read 0.
            r = RGBMAX * HueToRGB(temp1, temp2, h + 1f / 3f);
            g = RGBMAX * HueToRGB(temp1, temp2, h);
            b = RGBMAX * HueToRGB(temp1, temp2, h - 1f / 3f);
        }

        int[] rgb = new int[4];

        rgb[0] = round(r);
        rgb[1] = round(g);
        rgb[2] = round(b);

        return rgb;
    }


    /**
     * 输人H/S/L，返回RGB
     *
     * @param h     色相（0-240）
     * @param s     饱和度（0-240）
     * @param l     亮度（0-240）
     * @return
     */
    public static int[] hsl2RgbWithBrightness(float h, float s, float l) {
        MyLogger.commLog().d("hsl2RgbWithBrightness() - h = " + h + "s = " + s + "l = " + l);
        int rgb[] = hsl2Rgb(h, s, l);

        MyLogger.commLog().d("hsl2RgbWithBrightness() - rgb[0] = " + rgb[0] + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]);
        // Rescales so the strongest channel becomes 255 and moves the removed factor into slot 3
        // as a 0–255 brightness.
        float maxValue = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        float sy = maxValue / 255;
        // An all-black result cannot be stretched, so it becomes white with brightness 0.
        if (sy == 0) {
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] = 255;
        } else {
            // For h 0, s 240, l 60, red rounds to 128, sy is 128/255, and the result is [255, 0,
            // 0, 128].
            rgb[0] = round(rgb[0] / sy);
            rgb[1] = round(rgb[1] / sy );
            rgb[2] = round(rgb[2] / sy);
        }
        rgb[3] = round(255 * sy);
        return rgb;
    }


    /**
     * 输人RGB，返回设定亮度的RGB
     *
     * @param r     红色（0-255）
     * @param g     绿色（0-255）
     * @param b     蓝色  （0-255）
     * @param ro    亮度
     * @return
     */
    public static int[] rgb2RgbWithBrightness(int r, int g, int b, int ro) {
        int[] rgb = new int[4];
        // For (255,128,0) with ro 128, sy is about 0.502, giving [128, 64, 0, 128]; ro 0 gives
        // white with slot 3 at 0.
        float sy = (float) (ro / 255.0);
        if (sy == 0) {
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] = 255;
        } else {
            rgb[0] = round(r * sy);
            rgb[1] = round(g * sy);
            rgb[2] = round(b * sy);
        }
        rgb[3] = ro;
        return rgb;
    }

    /**
     * 输人H/S/L，根据L
     * L=255-l
     * L<121 时 L=121
     * L>170 时 L = 170
     *
     * @param h 色相（0-240）
     * @param s 饱和度（0-240）
     * @param l 亮度（0-255）
     * @return
     */
    public static int[] hsl2DeviceRgb(float h, float s, float l) {
        // The 0–255 input is inverted and then held within 121–170 on the 0–240 lightness scale; l
        // 200 gives 55, which is raised to 121.
        l = 255 - l;
        if (l < 121) {
            l = 121;
        } else if (l > 170) {
            l = 170;
        }
        return hsl2Rgb(h, s, l);
    }

    /**
     * 将android.graphics.Color 转换为 hsl
     *
     * @param rgb
     * @return
     */
    public static int[] colorToHsl(int rgb) {
        int alpha = Color.alpha(rgb); //透明度
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        return rgb2Hsl(red, green, blue);
    }


    /**
     * 将android.graphics.Color 转换为 hsl
     * 并将对所获取的rgb调整为指定的亮度
     *
     * @param rgb
     * @return
     */
    public static int[] colorToHslWithBrightness(int rgb, int brightness) {
        int alpha = Color.alpha(rgb); //透明度
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        // Each scaled channel is truncated to an int before conversion, so red 200 at brightness
        // 100 enters as 78 rather than 78.43.
        return rgb2Hsl((int) (red * (brightness / 255.0)), (int) (green * (brightness / 255.0)), (int) (blue * (brightness / 255.0)));
    }


    /**
     * 根据rgb计算亮度（0-1）
     *
     * @param rgb
     * @return
     */
    public static float getBrightness(int rgb) {
        int alpha = Color.alpha(rgb); //透明度
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        return getBrightness(red, green, blue);
    }


    public static float getBrightness(int red, int gree, int blue) {
        // Brightness is the largest channel over 255; 0xFF804020 gives 128/255, about 0.502.
        float maxValue = Math.max(red, Math.max(gree, blue));

        return maxValue / 255f;
    }

    /**
     * 将android.graphics.Color 转换为 rgb
     *
     * @param rgb
     * @return
     */
    public static int[] colorToRgb(int rgb) {
        // Slot 3 is left at 0; no alpha is stored.
        int rgb2[] = new int[4];

        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        rgb2[0] = red;
        rgb2[1] = green;
        rgb2[2] = blue;
        return rgb2;
    }

    /**
     * 将android.graphics.Color 转换为 argb
     *
     * @param rgb
     * @return
     */
    public static int[] colorToArgb(int rgb) {
        int rgb2[] = new int[4];
        int alpha = Color.alpha(rgb); //透明度
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        // The order is alpha, red, green, blue, unlike the other arrays, which start with red.
        rgb2[0] = alpha;
        rgb2[1] = red;
        rgb2[2] = green;
        rgb2[3] = blue;
        return rgb2;
    }

    /**
     * hue is wrapped only once, so it must lie within -1..2. The curve rises until 1/6, stays at temp2
     * until 1/2, falls until 2/3, and is temp1 after that.
     */
    private static float HueToRGB(float temp1, float temp2, float hue) {
        float h = hue;
        if (h < 0f) {
            h += 1.0f;
        }

        if (h > 1.0f) {
            h -= 1.0f;
        }

        if (6.0 * h < 1.0) {
            return (float) (temp1 + (temp2 - temp1) * 6.0 * h);
        }

        if (2.0 * h < 1.0) {
            return temp2;
        }

        if (3.0 * h < 2.0) {
            // Falls linearly from temp2 at h 1/2 to temp1 at h 2/3.
            return (float) (temp1 + (temp2 - temp1) * (2.0 / 3.0 - h) * 6.0);
        }

        return temp1;
    }

    public static int colorToColorTemperture(int percent) {
        int startValue = 6500;
        int subValue = 3800;
        // Linear map with integer division: 154 gives 6500, 370 gives 2700, and 262 gives 6500 −
        // 1900 = 4600. No clamping happens here.
        int value = (percent - 154) * subValue / 216;
        return startValue - value;
    }

    public static double[] colorTemperatureValue3ToRGB(int value3) {
        int kelvin = colorToColorTemperture(value3);
        return colorTemperatureToRGB(kelvin);
    }

    public static double[] colorTemperatureToRGB(int kelvin) {
        double[] rgb = new double[3];
        // Clamps to 2700–6500 K before the curve is applied.
        if (kelvin > 6500) {
            kelvin = 6500;
        }
        if (kelvin < 2700) {
            kelvin = 2700;
        }
        double temperature = kelvin / 100.0;

        double r, g, b;

        if (temperature <= 66) {

            r = 233;

            g = temperature;
            // Green follows a log curve: at 6500 K (temperature 65) it is about 254.1, and at 2700
            // K about 166.7.
            g = 99.4708025861 * Math.log(g) - 161.1195681661;

            if (temperature <= 19) {
                b = 0;
            } else {
                b = temperature - 10;
                // Blue at 6500 K is about 250.0, and at 2700 K about 87.4.
                b = 138.5177312231 * Math.log(b) - 305.0447927307;
            }

        } else {

            r = temperature - 60;
            r = 329.698727446 * Math.pow(r, -0.1332047592);

            g = temperature - 60;
            g = 288.1221695283 * Math.pow(g, -0.0755148492);

            b = 255;

        }
        // Non-positive channels are raised to 1; no upper cap is applied, and the values are
        // returned unrounded as doubles.
        if (r <= 0) {
            r = 1;
        }
        if (g <= 0) {
            g = 1;
        }
        if (b <= 0) {
            b = 1;
        }
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        return rgb;
    }

    /**
     * 浮点型数据四舍五入
     *
     * @param value
     * @return
     */
    public static int round(float value) {
        // The float's decimal string is rounded half-up, so 127.5 gives 128 and 2.4 gives 2; zero
        // and negatives give 0.
        if (value > 0) {
            BigDecimal b = new BigDecimal(value + "");
            return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the colour's RGB and replaces its alpha.
     */
    public static int getColorByAlaph(int alaph, int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alaph, red, green, blue);
    }

    /**
     * 根据色温值获取对应的value3值
     * @param value
     * @return
     */
    public static int getValue3ByColorValue(int value) {
        int red = 2700;
        int blue = 6500;
        // Reverses colorToColorTemperture: 4600 K gives a fraction of 0.5, then 370 − 0.5·216 =
        // 262. Values outside 2700–6500 clamp to 370 or 154.
        float result = (value - red) * 1f / (blue - red);
        if(result < 0) {
            result = 0;
        } else if(result > 1) {
            result = 1;
        }
        int left = 370;
        int right = 154;
        int value3 = (int) (left - result * (left - right));
        MyLogger.wulog().i("value="+value+"result="+value3+" percent="+result);
        return value3;
    }
}
