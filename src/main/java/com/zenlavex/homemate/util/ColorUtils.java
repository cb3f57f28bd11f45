/*
 * Converts between Android packed colours, RGB, HSL on a 0–240 scale, HSV, Kelvin and mired colour
 * temperatures, and applies per-device temperature limits. Device methods first build a four-key
 * limit map with deviceTemperatureConfig, then pass it to map-based converters. Those converters
 * fall back to built-in defaults (154–370 mired, 2700–6500 K) for absent keys. roundToInt is the
 * half-up rounding shared by the HSL and brightness conversions, and hslToRgb computes each
 * channel through hueToRgbChannel. All methods are static and keep no state besides constants.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ColorUtils {

    private static final String TAG = "m0";

    /**
     * Keys of a device limit map: the two LIGHT keys hold mired bounds (defaults 154 and 370
     * below), the two TEMPERATURE keys hold Kelvin bounds (defaults 2700 and 6500); a missing key
     * leaves the default in place.
     */
    public static final String KEY_COLOR_TEMP_LIGHT_MIN = "color_temp_light_min_key";
    public static final String KEY_COLOR_TEMP_LIGHT_MAX = "color_temp_light_max_key";
    public static final String KEY_COLOR_TEMPERATURE_MIN = "color_temperature_min_key";
    public static final String KEY_COLOR_TEMPERATURE_MAX = "color_temperature_max_key";

    /**
     * Splits a packed colour into red, green and blue at indices 0–2; the fourth slot is left 0.
     */
    public static int[] colorToRgbArray(int color) {

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int[] rgb = new int[4];
        rgb[0] = red;
        rgb[1] = green;
        rgb[2] = blue;
        return rgb;
    }


    /**
     * Brightness is the largest channel over 255, with alpha ignored; for 0xFF804020 the largest
     * channel is 0x80 = 128, giving about 0.502.
     */
    public static float colorToBrightness(int color) {
        int a = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return rgbToBrightness(red, green, blue);
    }


    /**
     * Pure black gives 0, and any colour with a 255 channel gives 1.
     */
    public static float rgbToBrightness(int red, int green, int blue) {
        return (float) (Math.max(red, Math.max(green, blue)) / (double) RGB_MAX);
    }

    private static final int HSL_RANGE = 240;//HSL范围 0~240
    private static final int RGB_MAX = 255;//RGB范围 0~255
    private static final int BRIGHTNESS_MAX = 100;
    public static String UNIT_KELVIN = "K";
    public static String UNIT_PERCENT = "%";
    private static final int HUE_BLUE = (HSL_RANGE) * 2 / 3; //蓝色

    /**
     * RGB值转HSL值
     */
    public static int[] rgbToHsl(float r, float g, float b) {
        // Works on channels scaled to 0–1, then scales H, S and L to 0–240 with half-up rounding
        // and caps each at 240. Pure red (255,0,0) gives cmax 1, cmin 0, l 0.5, s = 1/(2−1) = 1,
        // and deltas 0.5/0.667/0.667, so h is 0 and the result is {0, 240, 120}. Index 3 is left
        // 0. Float parameters let callers pass fractional channels.
        int[] hsl = new int[4];
        r /= (double) RGB_MAX;
        g /= (double) RGB_MAX;
        b /= (double) RGB_MAX;
        float cmin = Math.min(r, Math.min(g, b));
        float cmax = Math.max(r, Math.max(g, b));
        float l = (float) ((cmax + cmin) / 2.0);
        float h = 0f;
        float s = 0f;
        // When all channels are equal the colour is grey, so hue and saturation are both 0 and
        // only luminance varies.
        if (cmax == cmin) {
            h = s = 0;
        } else {
            float delta = cmax - cmin;
            // The divisor depends on which half of the lightness range l falls in, which keeps s
            // within 0–1.
            if (l < 0.5)
                s = delta / (cmax + cmin);
            else
                s = delta / (2.0f - cmax - cmin);
            float delta_r = (float) ((cmax - r) / 6.0 + (delta / 2.0)) / delta;
            float delta_g = (float) ((cmax - g) / 6.0 + (delta / 2.0)) / delta;
            float delta_b = (float) ((cmax - b) / 6.0 + (delta / 2.0)) / delta;

            // Hue is a fraction of a full turn chosen by the dominant channel: red near 0, green
            // from 1/3, blue from 2/3. Blue (0,0,255) yields 2/3, which is 160 on the 0–240 scale.
            if (r == cmax)
                h = delta_b - delta_g;
            else if (g == cmax)
                h = 1.0f / 3.0f + delta_r - delta_b;
            else if (b == cmax)
                h = 2.0f / 3.0f + delta_g - delta_r;
            // Wraps the hue back into 0–1.
            if (h < 0.0)
                h += 1.0f;
            if (h > 1.0)
                h -= 1.0f;
        }
        hsl[0] = roundToInt(h * HSL_RANGE);
        hsl[1] = roundToInt(s * HSL_RANGE);
        hsl[2] = roundToInt(l * HSL_RANGE);

        hsl[0] = hsl[0] >= HSL_RANGE ? HSL_RANGE : hsl[0];
        hsl[1] = hsl[1] >= HSL_RANGE ? HSL_RANGE : hsl[1];
        hsl[2] = hsl[2] >= HSL_RANGE ? HSL_RANGE : hsl[2];

        return hsl;
    }

    /**
     * Scales each channel by brightness/255 without truncating, then converts. Brightness 255
     * keeps the colour, while 128 roughly halves each channel and so lowers L.
     */
    public static int[] rgbWithBrightnessToHsl(int r, int g, int b, int brightness) {
        double rate = brightness / (double) RGB_MAX;
        return rgbToHsl((float) (r * rate), (float) (g * rate), (float) (b * rate));
    }

    /**
     * Alpha is read but does not affect the result.
     */
    public static int[] colorToHsl(int color) {
        int a = Color.alpha(color);
        return rgbToHsl(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Works like rgbWithBrightnessToHsl on a packed colour, except that channels become whole
     * numbers before conversion. At brightness 128, red 100 becomes 50 here rather than 50.196.
     */
    public static int[] colorWithBrightnessToHsl(int color, int brightness) {
        int a = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double rate = brightness / (double) RGB_MAX;
        // 各通道先按亮度缩放并取整
        return rgbToHsl((int) (red * rate), (int) (green * rate), (int) (blue * rate));
    }

    /**
     * Scales channels by brightness/255 with half-up rounding and stores brightness itself at
     * index 3. For example, (200,100,0) at 128 uses a rate of about 0.502 and gives {100, 50, 0,
     * 128}.
     */
    public static int[] scaleRgbByBrightness(int r, int g, int b, int brightness) {
        int[] rgb = new int[4];
        float rate = (float) (brightness / (double) RGB_MAX);
        // Brightness 0 yields white (255,255,255) with index 3 = 0, rather than black.
        if (rate == 0) {
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] = 255;
        } else {
            rgb[0] = roundToInt(r * rate);
            rgb[1] = roundToInt(g * rate);
            rgb[2] = roundToInt(b * rate);
        }
        rgb[3] = brightness;
        return rgb;
    }

    /**
     * 四舍五入
     */
    public static int roundToInt(float value) {
        // Builds the BigDecimal from the float's decimal string, so 2.5 rounds to 3 and 0.49 to 0.
        // Zero, negative and NaN inputs all give 0. intValueExact throws ArithmeticException when
        // the rounded value falls outside int range.
        if (value > 0) {
            BigDecimal bigDecimal = new BigDecimal("" + value);
            return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();
        } else {
            return 0;
        }
    }

    /**
     * 色彩转换
     */
    private static float hueToRgbChannel(float p, float q, float t) {
        // Wraps t into 0–1, then returns a point on a trapezoid. It rises from p to q over the
        // first sixth, stays at q up to one half, falls back to p by two thirds, and is p for the
        // rest.
        if (t < 0)
            t += 1;
        if (t > 1)
            t -= 1;
        if (6.0 * t < 1)
            return (float) (p + (q - p) * 6.0 * t);
        if (2.0 * t < 1)
            return q;
        if (3.0 * t < 2)
            return (float) (p + (q - p) * (2.0 / 3.0 - t) * 6.0);
        return p;
    }

    /**
     * hsl转rgb
     */
    public static int[] hslToRgb(float h, float s, float l) {
        // A zero or negative hue becomes 240, which divides to 1.0 and wraps to the same hue as 0
        // inside hueToRgbChannel. A zero or negative luminance becomes 120, so black input yields
        // mid luminance rather than black.
        float _hue = (float) ((h > 0 ? h : HSL_RANGE) / (double) HSL_RANGE);
        float _saturation = (float) (s / (double) HSL_RANGE);
        float _luminance = (float) ((l > 0 ? l : HSL_RANGE / 2f) / (double) HSL_RANGE);
        int[] rgb = new int[4];
        float r = 0f;
        float g = 0f;
        float b = 0f;
        // Zero saturation gives a grey with luminance × 255 on every channel.
        if (_saturation == 0) {
            r = g = b = (float) (_luminance * 255.0);
        } else {
            // q and p are the upper and lower channel levels. For (0,240,120), l is 0.5, q is 1
            // and p is 0, and the three hues shifted by ±1/3 produce (255,0,0).
            float q = 0f;
            if (_luminance < 0.5)
                q = _luminance * (1 + _saturation);
            else
                q = (_luminance + _saturation) - (_saturation * _luminance);
            float p = 2 * _luminance - q;
            r = hueToRgbChannel(p, q, _hue + (1.0f / 3.0f)) * 255.0f;
            g = hueToRgbChannel(p, q, _hue) * 255.0f;
            b = hueToRgbChannel(p, q, _hue - (1.0f / 3.0f)) * 255.0f;
        }
        // Index 3 is left 0.
        rgb[0] = roundToInt(r);
        rgb[1] = roundToInt(g);
        rgb[2] = roundToInt(b);
        return rgb;
    }

    public static int[] hslToRgbSoft(float h, float s, float l) {
        // Inverts lightness against 255 and holds it to 121–170 before converting, so l = 100
        // becomes 155 and l = 0 becomes 170; results stay in a mid-lightness band.
        l = RGB_MAX - l;
        if (l < 121) {
            l = 121;
        } else if (l > 170) {
            l = 170;
        }
        return hslToRgb(h, s, l);
    }

    public static int[] hslToRgbWithBrightness(float h, float s, float l) {
        // Converts HSL to RGB and splits the result into a full-strength colour and a brightness.
        // Channels are divided by max/255 so the largest becomes 255, and index 3 holds that max
        // on 0–255. For example, rgb (100,20,0) has brightness 100/255 and gives {255, 51, 0,
        // 100}.
        MyLogger.commLog().d("hsl2RgbWithBrightness() - h = " + h + "s = " + s + "l = " + l);
        int[] rgb = hslToRgb(h, s, l);
        MyLogger.commLog().d("hsl2RgbWithBrightness() - rgb[0] = " + rgb[0]
                + "rgb[1] = " + rgb[1]
                + "rgb[2] = " + rgb[2]);

        float brightness = (float) (Math.max(rgb[0], Math.max(rgb[1], rgb[2])) / (double) RGB_MAX);
        // An all-zero colour would divide by zero, so it is reported as white with brightness 0.
        if (brightness == 0) {
            rgb[0] = 255;
            rgb[1] = 255;
            rgb[2] = 255;
        } else {
            rgb[0] = roundToInt(rgb[0] / brightness);
            rgb[1] = roundToInt(rgb[1] / brightness);
            rgb[2] = roundToInt(rgb[2] / brightness);
        }
        rgb[3] = roundToInt(brightness * RGB_MAX);
        return rgb;
    }


    /**
     * HSV → RGB
     *
     * @param hue 0~360
     */
    public static int[] hsvToRgb(double hue, double sat) {
        // Expects hue in degrees and sat on a 0–1000 scale. v is sat capped at 1000 and scaled to
        // 0–1. k is zero at multiples of 120° and equals v at 60°, 180° and 300°. After the 60°
        // sector is chosen, every channel is raised by 0.5 − v/2, pulling low saturations toward
        // grey. Index 0 returns sat·255 without the cap, followed by r, g and b truncated. For
        // example, hue 0 with sat 500 gives v 0.5, k 0 and (0.5,0,0) + 0.25, so the result is
        // {128, 191, 63, 63}.
        double[] rgb = new double[3];
        double k;
        double v = (sat <= 1000 ? sat : 1000) / 1000d, s = v;
        sat /= 1000d;
        k = v * (1 - Math.abs(hue / 60d % 2 - 1));

        if (hue < 60) {
            rgb[0] = v;
            rgb[1] = k;
            rgb[2] = 0;
        } else if (hue < 120) {
            rgb[0] = k;
            rgb[1] = v;
            rgb[2] = 0;
        } else if (hue < 180) {
            rgb[0] = 0;
            rgb[1] = v;
            rgb[2] = k;
        } else if (hue < 240) {
            rgb[0] = 0;
            rgb[1] = k;
            rgb[2] = v;
        } else if (hue < 300) {
            rgb[0] = k;
            rgb[1] = 0;
            rgb[2] = v;
        } else {
            rgb[0] = v;
            rgb[1] = 0;
            rgb[2] = k;
        }
        rgb[0] += 0.5 - s / 2;
        rgb[1] += 0.5 - s / 2;
        rgb[2] += 0.5 - s / 2;
        return new int[]{(int) Math.round(sat * 255), (int) (rgb[0] * 255), (int) (rgb[1] * 255), (int) (rgb[2] * 255)};
    }

    /**
     * Treats value as Kelvin and converts it to mired as 1,000,000/value rounded, then clamps to
     * the LIGHT range. With defaults, 4000 K gives 250 and 2000 K gives 500, which is held to 370.
     * A zero or negative value returns the minimum.
     */
    public static int clampLightColorTemperature(Map<String, Integer> deviceMap, int value) {
        int minValue = 154;
        int maxValue = 370;
        if (CollectionUtil.isNotEmptyMap(deviceMap)) {
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MIN)) {
                minValue = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MIN);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MAX)) {
                maxValue = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MAX);
            }
        }
        int num = value > 0 ? (int) (1000000.0 / value + 0.5) : minValue;
        num = num < minValue ? minValue : num;
        return num > maxValue ? maxValue : num;
    }

    /**
     * Works in the opposite direction: treats value as mired, converts it to Kelvin the same way
     * and clamps to the TEMPERATURE range. With defaults, 250 gives 4000 and 100 gives 10000,
     * which is held to 6500. A zero or negative value returns the minimum.
     */
    public static int clampColorTemperature(Map<String, Integer> deviceMap, int value) {
        int minValue = 2700;
        int maxValue = 6500;
        if (CollectionUtil.isNotEmptyMap(deviceMap)) {
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MAX)) {
                maxValue = deviceMap.get(KEY_COLOR_TEMPERATURE_MAX);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MIN)) {
                minValue = deviceMap.get(KEY_COLOR_TEMPERATURE_MIN);
            }
        }
        int num = value > 0 ? (int) (1000000.0 / value + 0.5) : minValue;
        num = num < minValue ? minValue : num;
        return num > maxValue ? maxValue : num;
    }


    /**
     * 色温转RGB
     *
     * @param kelvin K色温
     * @return rgb[0]红 rgb[1]绿 rgb[2]蓝
     */
    public static double[] kelvinToRgb(int kelvin, int minKelvin, int maxKelvin) {
        // The maximum is applied before the minimum, so if the minimum exceeds the maximum the
        // minimum wins.
        kelvin = kelvin > maxKelvin ? maxKelvin : kelvin;
        kelvin = kelvin < minKelvin ? minKelvin : kelvin;
        double temperature = kelvin / 100.0;
        double r, g, b;

        // Uses a piecewise curve on Kelvin/100. Up to 6600 K, red is fixed at 233 and green and
        // blue follow logarithms, with blue 0 at or below 1900 K. Above 6600 K, red and green
        // follow power laws of (t − 60) and blue is 255. For example, 2700 K gives t = 27 and
        // roughly (233, 166.7, 87.4).
        if (temperature <= 66.0) {
            r = 233;
            g = 99.4708025861 * Math.log(temperature) - 161.1195681661;
            b = temperature <= 19 ? 0 : 138.5177312231 * Math.log(temperature - 10) - 305.0447927307;
        } else {
            temperature = temperature - 60;
            r = 329.698727446 * Math.pow(temperature, -0.1332047592);
            g = 288.1221695283 * Math.pow(temperature, -0.0755148492);
            b = 255;
        }

        // Non-positive channels become 1; values are returned as unrounded doubles.
        r = r <= 0 ? 1 : r;
        g = g <= 0 ? 1 : g;
        b = b <= 0 ? 1 : b;
        return new double[]{r, g, b};
    }

    public static double[] deviceKelvinToRgb(Device device, int kelvin) {
        // Resolves the device's limit map, then converts within its Kelvin range.
        return mapKelvinToRgb(deviceTemperatureConfig(device), kelvin);
    }

    public static double[] mapKelvinToRgb(Map<String, Integer> deviceMap, int kelvin) {
        // Only the TEMPERATURE keys matter here.
        int minValue = 2700;
        int maxValue = 6500;
        if (CollectionUtil.isNotEmptyMap(deviceMap)) {
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MIN)) {
                minValue = deviceMap.get(KEY_COLOR_TEMPERATURE_MIN);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MAX)) {
                maxValue = deviceMap.get(KEY_COLOR_TEMPERATURE_MAX);
            }
        }
        return kelvinToRgb(kelvin, minValue, maxValue);
    }

    public static int[] argbToArray(int color) {
        // Returns {alpha, red, green, blue}, each 0–255.
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }

    public static int deviceToTemperature(Device device, int requireValue) {
        // Treats requireValue as mired and returns Kelvin limited by the device's map.
        return miredToKelvinClamped(deviceTemperatureConfig(device), requireValue);
    }

    /**
     * 根据亮度值计算色温
     */

    public static int brightnessToColorTemp(Map<String, Integer> deviceMap, int requireValue) {
        // Maps a value in the mired range linearly onto Kelvin, with higher input giving lower
        // Kelvin, in whole hundreds. The Kelvin span is divided by 100 in integer arithmetic
        // first. With defaults and input 262: 108 × 38 = 4104, divided by 216 is 19.0, truncated
        // to 19, times 100 is 1900, so the result is 4600. With defaults, brimin gives 6500 and
        // brimax gives 2700.
        int brimax = 370;
        int brimin = 154;
        int kmax = 6500;
        int kmin = 2700;
        if (CollectionUtil.isNotEmptyMap(deviceMap)) {
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MIN)) {
                brimin = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MIN);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MAX)) {
                brimax = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MAX);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MAX)) {
                kmax = deviceMap.get(KEY_COLOR_TEMPERATURE_MAX);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MIN)) {
                kmin = deviceMap.get(KEY_COLOR_TEMPERATURE_MIN);
            }
        }
        requireValue = requireValue < brimin ? brimin : requireValue;
        requireValue = requireValue > brimax ? brimax : requireValue;

        return kmax - (int) ((float) ((requireValue - brimin)
                * ((kmax - kmin) / 100)) /
                (brimax - brimin)) * 100;
    }

    /**
     * Kelvin色温转Mired色温
     *
     * @param kelvin 开尔文色温
     * @return Mired色温
     */
    public static int kelvinToMired(int kelvin) {
        // Non-positive Kelvin becomes 2700, which gives 370. The result is 1,000,000/K rounded
        // half up and held to a fixed 154–370 regardless of device. For example, 4000 gives 250,
        // and 7000 gives 143, which is raised to 154.
        kelvin = kelvin <= 0 ? 2700 : kelvin;
        int mired = new BigDecimal(1000000)
                .divide(new BigDecimal(kelvin),
                        0, BigDecimal.ROUND_HALF_UP)
                .intValue();
        mired = mired < 154 ? 154 : mired;
        mired = mired > 370 ? 370 : mired;
        return mired;
    }

    /**
     * Mired色温转Kelvin色温 并检查合法性
     *
     * @param mired Mired色温
     * @return Kelvin色温
     */
    public static int miredToKelvinClamped(Map<String, Integer> deviceMap, int mired) {
        Log.d(TAG, "convertToTemperature 1 : " + mired);
        int maxTemp = 6500;
        int minTemp = 2700;
        int mired_hw_min = 154;
        int mired_hw_max = 370;
        if (CollectionUtil.isNotEmptyMap(deviceMap)) {
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MAX)) {
                maxTemp = deviceMap.get(KEY_COLOR_TEMPERATURE_MAX);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMPERATURE_MIN)) {
                minTemp = deviceMap.get(KEY_COLOR_TEMPERATURE_MIN);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MIN)) {
                mired_hw_min = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MIN);
            }
            if (deviceMap.containsKey(KEY_COLOR_TEMP_LIGHT_MAX)) {
                mired_hw_max = deviceMap.get(KEY_COLOR_TEMP_LIGHT_MAX);
            }
        }
        // Clamps the mired value to the LIGHT range, converts it to Kelvin rounded half up, rounds
        // that to hundreds, then clamps to the TEMPERATURE range. For example, 300 gives 3333,
        // then 3300. With the 200 minimum from deviceTemperatureConfig, 180 becomes 200, then
        // 5000. Clamping first keeps 0 out of the division whenever the lower bound is positive.
        mired = mired < mired_hw_min ? mired_hw_min : mired > mired_hw_max ? mired_hw_max : mired;
        int kelvin = roundToHundreds(new BigDecimal(1000000)
                .divide(new BigDecimal(mired),
                        0, BigDecimal.ROUND_HALF_UP)
                .intValue());
        kelvin = kelvin < minTemp ? minTemp : kelvin;
        kelvin = kelvin > maxTemp ? maxTemp : kelvin;
        Log.d(TAG, "convertToTemperature 2 : " + kelvin);
        return kelvin;
    }

    /**
     * Mired色温转Kelvin色温
     *
     * @param mired Mired色温
     * @return Kelvin色温
     */
    public static int kelvinFromMired(int mired) {
        // Integer division truncates, so 300 gives 3333; a mired of 0 throws ArithmeticException.
        return 1000000 / mired;
    }

    /**
     * 取整百数
     *
     * @param value 数字
     * @return value的整百数
     */
    public static int roundToHundreds(int value) {
        // Rounds half up to the nearest hundred: 3333 gives 3300, 3350 gives 3400 and −150 gives
        // −200.
        return new BigDecimal(value)
                .divide(new BigDecimal(100),
                        0, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(100))
                .intValue();
    }

    public static int setColorAlpha(int alpha, int color) {
        // Keeps the colour's RGB and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // 相对最低色温2700K的偏移量
    public static int kelvinOffset(int kelvin) {
        // For example, 4000 K gives 1300; Kelvin below 2700 gives a negative offset.
        return kelvin - 2700;
    }

    public static Map<String, Integer> deviceTemperatureConfig(Device mDevice) {
        // Always fills all four keys, so map-based converters never use their own defaults for
        // these maps. The sensor checks, tried in the order shown, change only the LIGHT minimum
        // (200, 167 or 154 mired) and the Kelvin maximum (5700, 6000 or 6500).
        Map<String, Integer> map = new HashMap<>(4);
        if (ProductManager.hasFlag4Sensor(mDevice)) {
            map.put(KEY_COLOR_TEMP_LIGHT_MIN, 200);
            map.put(KEY_COLOR_TEMPERATURE_MAX, 5700);
        } else if (ProductManager.hasFlag3Sensor(mDevice)) {
            map.put(KEY_COLOR_TEMP_LIGHT_MIN, 167);
            map.put(KEY_COLOR_TEMPERATURE_MAX, 6000);
        } else {
            map.put(KEY_COLOR_TEMP_LIGHT_MIN, 154);
            map.put(KEY_COLOR_TEMPERATURE_MAX, 6500);
        }
        map.put(KEY_COLOR_TEMP_LIGHT_MAX, 370);
        map.put(KEY_COLOR_TEMPERATURE_MIN, 2700);
        return map;

    }

    public static int[] deviceKelvinRange(Device device) {
        // Returns {min, max} in Kelvin. The minimum starts at 2700, and the maximum comes from the
        // first matching product check. For the listed product types, the stored range is read
        // when a latest colour-temperature status with a non-empty value exists.
        int[] range = new int[2];
        range[0] = 2700;

        if (ProductManager.hasFlag4Sensor(device)) {
            range[1] = 5700;
        } else if (ProductManager.hasFlag3Sensor(device)) {
            range[1] = 6000;
        } else if (ProductManager.isSub409(device) || ProductManager.isSub453(device) ||
                ProductManager.isType505Sub434(device) || ProductManager.isType1068(device) ||
                ProductManager.isType503Sub435Or432(device) || ProductManager.isType503Sub436Or439(device)
                || ProductManager.getInstance().isFourthWifi(device)
        ) {
            range[1] = 6500;
            // Any exception, including a non-numeric stored bound, is caught and printed. Because
            // range[0] is assigned before range[1] is parsed, a failing maximum leaves the device
            // minimum paired with 6500.
            try {
                DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance()
                        .findLatestByDeviceAndProperty(
                                device.getDeviceId(), ObjectModelPropertyMap.colorTempValue.getKey());
                //存在色温属性时，从设备读取色温范围
                if (devicePropertyStatus != null && !TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                    String minValue = ObjectModelPropertyMap.colorTempMinValue.getObjectValue(device.getDeviceId());
                    String maxValue = ObjectModelPropertyMap.colorTempMaxValue.getObjectValue(device.getDeviceId());
                    range[0] = Integer.parseInt(minValue);
                    range[1] = Integer.parseInt(maxValue);
                    MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, minValue: %s, maxValue: %s", minValue, maxValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            range[1] = 6500;
        }
        return range;
    }
}
