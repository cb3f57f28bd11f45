/*
 * Turns the colorful light's theme numbers, theme objects and stored device values into what the
 * screens and commands need: localized names, tips and icons, JSON parameter objects, ARGB colors
 * and cached value arrays. A theme's themeType selects which keys go into its JSON, and nameType
 * selects its name and icon. Theme.color holds a JSON string, an array of color entries for
 * circulation themes or an object for static themes, and it is parsed again on every call. A
 * device status with alarmType 0 is a plain color, and its value3 picks between the RGB cache (at
 * most 100) and the color temperature cache (above 100). Cached values are stored as dash-joined
 * strings and split back into int arrays by the matching getter.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Color;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.sharedPreferences.ColorfulLightCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.RoundImageView;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 炫彩灯公共方法类
 */
public class ColorfulLightUtil {

    /**
     * 类型的体现
     */
    public static final int NEON = 1;//霓虹
    /**
     * These numbers serve two roles: 1 to 15 are nameType theme numbers for names and icons, and 1
     * to 6 are also the themeType values that decide which parameters a theme carries. getTheme
     * and setRoundImageViewBg also compare them with a status's alarmType, where 0 means no theme
     * is active.
     */
    public static final int CIRCULATION = 2;//循环
    public static final int RANDOM = 3;//随意更换
    public static final int ELEGANT = 4;//文艺
    public static final int BREATHE = 5;//呼吸
    public static final int CANDLELIGHT = 6;//蜡烛
    public static final int ROMANCE = 7;//浪漫
    public static final int RELAXATION = 8;//轻松
    public static final int MOVIE = 9;//电影
    public static final int MEETING = 10;//聚会
    public static final int DINNER = 11;//烛光晚餐
    public static final int NIGHTLIGHT = 12;//夜灯
    public static final int QUIETNESS = 13;//宁静
    public static final int NATURE = 14;//自然
    public static final int JUBILANT = 15;//欢腾

    /**
     * 循环默认速度
     */
    public static final int DEFAULT_CIRCULATION_SPEED = 3000;
    /**
     * 蜡烛默认速度
     */
    public static final int DEFAULT_CANDLELIGHT_SPEED = 250;
    /**
     * 随意更换默认速度
     */
    public static final int DEFAULT_RANDOM_SPEED = 3000;
    /**
     * 文艺默认速度
     */
    public static final int DEFAULT_ELEGANT_SPEED = 3000;
    /**
     * 呼吸默认速度
     */
    public static final int DEFAULT_BREATHE_SPEED = 3000;


    /**
     * 霓虹默认速度
     */
    public static final int DEFAULT_NEON_SPEED = 8000;
    /**
     * 霓虹默认角度
     */
    public static final int DEFAULT_NEON_ANGEL = 10;

    /**
     * 蜡烛默认多样性
     */
    public static final int DEFAULT_CANDLELIGHT_VARIATION = 30;

    /**
     * Returns an empty string when context is null. Any number outside 1 to 15 falls through to
     * the neon name, so callers always get a readable label once they have a context.
     */
    public static String getThemeName(Context context, int nameType) {
        String themeName = "";
        if (context == null) {
            return themeName;
        }
        switch (nameType) {
            case NEON:
                themeName = context.getResources().getString(R.string.colorful_theme_neon);
                break;
            case CIRCULATION:
                themeName = context.getResources().getString(R.string.colorful_theme_circulation);
                break;
            case RANDOM:
                themeName = context.getResources().getString(R.string.colorful_theme_random);
                break;
            case ELEGANT:
                themeName = context.getResources().getString(R.string.colorful_theme_elegant);
                break;
            case BREATHE:
                themeName = context.getResources().getString(R.string.colorful_theme_breathe);
                break;
            case CANDLELIGHT:
                themeName = context.getResources().getString(R.string.colorful_theme_candlelight);
                break;
            case ROMANCE:
                themeName = context.getResources().getString(R.string.colorful_theme_romance);
                break;
            case RELAXATION:
                themeName = context.getResources().getString(R.string.colorful_theme_relaxation);
                break;
            case MOVIE:
                themeName = context.getResources().getString(R.string.colorful_theme_movie);
                break;
            case MEETING:
                themeName = context.getResources().getString(R.string.colorful_theme_meeting);
                break;
            case DINNER:
                themeName = context.getResources().getString(R.string.colorful_theme_dinner);
                break;
            case NIGHTLIGHT:
                themeName = context.getResources().getString(R.string.colorful_theme_nightlight);
                break;
            case QUIETNESS:
                themeName = context.getResources().getString(R.string.colorful_theme_quietness);
                break;
            case NATURE:
                themeName = context.getResources().getString(R.string.colorful_theme_nature);
                break;
            case JUBILANT:
                themeName = context.getResources().getString(R.string.colorful_theme_jubilant);
                break;
            default:
                themeName = context.getResources().getString(R.string.colorful_theme_neon);
                break;
        }
        return themeName;
    }

    /**
     * Only the six parameterized types (1 to 6) have setting tips. Any other number matches no
     * case and returns an empty string, because there is no default branch.
     */
    public static String getThemeTipsString(Context context, int nameType) {
        String tips = "";
        if (context == null) {
            return tips;
        }
        switch (nameType) {
            case NEON:
                tips = context.getResources().getString(R.string.colorful_theme_neon_setting_tips);
                break;
            case CIRCULATION:
                tips = context.getResources().getString(R.string.colorful_theme_circulation_setting_tips);
                break;
            case RANDOM:
                tips = context.getResources().getString(R.string.colorful_theme_random_setting_tips);
                break;
            case ELEGANT:
                tips = context.getResources().getString(R.string.colorful_theme_elegant_setting_tips);
                break;
            case BREATHE:
                tips = context.getResources().getString(R.string.colorful_theme_breathe_setting_tips);
                break;
            case CANDLELIGHT:
                tips = context.getResources().getString(R.string.colorful_theme_candlelight_setting_tips);
                break;
        }
        return tips;
    }

    /**
     * Neon, circulation, random and elegant all share one speed tip string, while breathe and
     * candlelight each have their own. Every other type returns an empty string.
     */
    public static String getThemeSpeedTipsString(Context context, int nameType) {
        String tips = "";
        if (context == null) {
            return tips;
        }
        switch (nameType) {
            case NEON:
                tips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case CIRCULATION:
                tips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case RANDOM:
                tips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case ELEGANT:
                tips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case BREATHE:
                tips = context.getResources().getString(R.string.colorful_theme_setting_breathe_speed_tips);
                break;
            case CANDLELIGHT:
                tips = context.getResources().getString(R.string.colorful_theme_setting_candlelight_speed_tips);
                break;
        }
        return tips;
    }

    /**
     * Needs no Context because it returns a resource id, not a resolved resource. The default
     * branch means an unknown number gets the neon icon, so the result is never 0.
     * setRoundImageViewBg passes a status's alarmType here as the theme number.
     */
    public static int getThemeResId(int nameType) {
        int icon = 0;
        switch (nameType) {
            case NEON:
                icon = R.drawable.colorful_light_theme_neon;
                break;
            case CIRCULATION:
                icon = R.drawable.colorful_light_theme_cycle;
                break;
            case RANDOM:
                icon = R.drawable.colorful_light_theme_random;
                break;
            case ELEGANT:
                icon = R.drawable.colorful_light_theme_elegant;
                break;
            case BREATHE:
                icon = R.drawable.colorful_light_theme_breathe;
                break;
            case CANDLELIGHT:
                icon = R.drawable.colorful_light_theme_candlelight;
                break;
            case ROMANCE:
                icon = R.drawable.colorful_light_theme_romantic;
                break;
            case RELAXATION:
                icon = R.drawable.colorful_light_theme_casual;
                break;
            case MOVIE:
                icon = R.drawable.colorful_light_theme_film;
                break;
            case MEETING:
                icon = R.drawable.colorful_light_theme_parties;
                break;
            case DINNER:
                icon = R.drawable.colorful_light_theme_dinner;
                break;
            case NIGHTLIGHT:
                icon = R.drawable.colorful_light_theme_nightlight;
                break;
            case QUIETNESS:
                icon = R.drawable.colorful_light_theme_quiet;
                break;
            case NATURE:
                icon = R.drawable.colorful_light_theme_natural;
                break;
            case JUBILANT:
                icon = R.drawable.colorful_light_theme_festive;
                break;
            default:
                icon = R.drawable.colorful_light_theme_neon;
                break;
        }
        return icon;
    }

    /**
     * 获取默认主题的参数
     *
     * @param theme
     * @return
     */
    public static JSONObject getDefaultThemeParameter(Theme theme) {
        // The keys depend on themeType. Types other than 1 to 6 get only themeType and nameType,
        // with no speed or color. Compare getThemeParameter(Theme), which adds a color object for
        // those types.
        JSONObject object = new JSONObject();
        try {
            object.put("themeType", theme.getThemeType());
            object.put("nameType", theme.getNameType());//主题编号1~15
            if (theme.getThemeType() == NEON) {
                object.put("angle", DEFAULT_NEON_ANGEL);//角度
                object.put("speed", DEFAULT_NEON_SPEED);//速度
            } else if (theme.getThemeType() == CIRCULATION) {
                object.put("speed", DEFAULT_CIRCULATION_SPEED);//速度
                // Builds a fresh four-entry array each call, so the JSON never shares the default
                // list with a stored theme.
                object.put("color", getDefaultCirculationColor());//颜色值数组，(颜色,饱和度),(,)...
            } else if (theme.getThemeType() == RANDOM) {
                object.put("speed", DEFAULT_RANDOM_SPEED);//速度
            } else if (theme.getThemeType() == ELEGANT) {
                object.put("speed", DEFAULT_ELEGANT_SPEED);//速度
            } else if (theme.getThemeType() == BREATHE) {
                object.put("speed", DEFAULT_BREATHE_SPEED);//速度
            } else if (theme.getThemeType() == CANDLELIGHT) {
                object.put("speed", DEFAULT_CANDLELIGHT_SPEED);//速度
                object.put("variation", DEFAULT_CANDLELIGHT_VARIATION);//多样性
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取主题的参数
     *
     * @param theme
     * @return
     */
    public static JSONObject getThemeParameter(Theme theme) {
        // Mirrors getDefaultThemeParameter but reads the theme's stored speed, angle, variation
        // and color. For circulation and static themes the color string is parsed here. If parsing
        // fails the helper returns null, and Android's JSONObject.put removes the key for a null
        // value, so the object then has no color key.
        JSONObject object = new JSONObject();
        try {
            object.put("themeType", theme.getThemeType());
            object.put("nameType", theme.getNameType());//主题编号1~15
            if (theme.getThemeType() == NEON) {
                object.put("angle", theme.getAngle());//角度
                object.put("speed", theme.getSpeed());//速度
            } else if (theme.getThemeType() == CIRCULATION) {
                object.put("speed", theme.getSpeed());//速度
                object.put("color", getCirculationColor(theme));//颜色值数组，(颜色,饱和度),(,)...
            } else if (theme.getThemeType() == RANDOM) {
                object.put("speed", theme.getSpeed());//速度
            } else if (theme.getThemeType() == ELEGANT) {
                object.put("speed", theme.getSpeed());//速度
            } else if (theme.getThemeType() == BREATHE) {
                object.put("speed", theme.getSpeed());//速度
            } else if (theme.getThemeType() == CANDLELIGHT) {
                object.put("speed", theme.getSpeed());//速度
                object.put("variation", theme.getVariation());//多样性
            } else {
                // Any themeType outside 1 to 6 is treated as a static theme whose color string
                // must parse as a JSON object, not an array.
                object.put("color", getStaticThemeColor(theme));//颜色值数组，(颜色,饱和度),(,)...
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 根据最新的设备状态值获取当前锁定的主题
     *
     * @param status
     * @param themeList
     * @return
     */
    public static Theme getTheme(DeviceStatus status, List<Theme> themeList) {
        // The status's alarmType holds the theme number of the active theme, so it is matched
        // against nameType. The first theme in list order wins, and the result is null when
        // nothing matches, including for alarmType 0 or an empty list.
        Theme returnTheme = null;
        int nameType = status.getAlarmType();
        for (Theme theme : themeList) {
            if (theme.getNameType() == nameType) {
                returnTheme = theme;
                break;
            }
        }
        return returnTheme;
    }

    /**
     * 从点击主题条目传递的参数或者界面中获取的参数
     *
     * @param theme
     * @param speed     （单位ms,-1无效返回的speed是theme的参数）
     * @param angle     （单位度,-1无效）
     * @param variation （蜡烛参数）
     * @return
     */
    public static JSONObject getThemeParameter(Theme theme, int speed, int angle, int variation) {
        // Values from the UI override the theme's own. Passing -1 for speed, angle or variation
        // keeps the stored value. For example, a neon theme with stored angle 10 and speed 8000,
        // called with (-1, 30, -1), gives angle 30 and speed 8000. The speed key is added last,
        // after the type-specific keys.
        JSONObject object = new JSONObject();
        try {
            object.put("themeType", theme.getThemeType());
            object.put("nameType", theme.getNameType());//主题编号1~15
            if (theme.getThemeType() == NEON) {
                if (angle != -1) {
                    object.put("angle", angle);//角度
                } else {
                    object.put("angle", theme.getAngle());//角度
                }
            } else if (theme.getThemeType() == CIRCULATION) {
                object.put("color", getCirculationColor(theme));//颜色值数组，(颜色,饱和度),(,)...
            } else if (theme.getThemeType() == RANDOM || theme.getThemeType() == ELEGANT || theme.getThemeType() == BREATHE) {
                // 只需要速度
            } else if (theme.getThemeType() == CANDLELIGHT) {
                if (variation != -1) {
                    object.put("variation", variation);//多样性
                } else {
                    object.put("variation", theme.getVariation());//多样性
                }
            } else {
                // Static themes return early with only themeType and nameType, so they never
                // receive a speed key, unlike every parameterized type.
                return object;
            }
            if (speed != -1) {
                object.put("speed", speed);//速度
            } else {
                object.put("speed", theme.getSpeed());//速度
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null when the stored color string is not a JSON object. The caller passes that null
     * straight into put.
     */
    private static JSONObject getStaticThemeColor(Theme theme) {
        JSONObject object = null;
        try {
            object = new JSONObject(theme.getColor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取角度
     *
     * @param angle 保留尾数0
     * @return
     */
    public static String getAngleString(int angle) {
        // Truncates to a multiple of ten before adding the degree sign, for example 47 gives 47 -
        // 7 = 40 and "40°". Because Java's % keeps the sign of the dividend, -47 gives -40.
        return (angle - angle % 10) + "°";
    }

    /**
     * 获取角度
     *
     * @param angle 保留尾数0
     * @return
     */
    public static int getAngleInt(int angle) {
        // Same truncation as getAngleString but returns the number, for example 95 gives 90. Use
        // it when the value must match the label shown to the user.
        return angle - angle % 10;
    }

    /**
     * 获取速度
     *
     * @param speed
     * @return
     */
    public static String getSpeedString(Theme theme, int speed) {
        // Converts milliseconds to seconds with precision that depends on the range. Themes 1 to 5
        // show one decimal from 10000 ms up (12345 gives "12.3s") and two decimals below (3000
        // gives "3.00s"). Candlelight shows two decimals from 200 ms (250 gives "0.25s") and three
        // below (150 gives "0.150s"). Every other type returns an empty string.
        String timeStr = "";
        if (theme.getThemeType() == NEON || theme.getThemeType() == CIRCULATION
                || theme.getThemeType() == RANDOM || theme.getThemeType() == ELEGANT
                || theme.getThemeType() == BREATHE) {
            if (speed >= 10000) {
                DecimalFormat myformat = new DecimalFormat("0.0");
                timeStr = myformat.format(speed / 1000.0) + "s";
            } else {
                DecimalFormat myformat = new DecimalFormat("0.00");
                timeStr = myformat.format(speed / 1000.0) + "s";
                // A value just under 10 s, such as 9999 ms (9.999), rounds to "10.00s" in the
                // two-decimal format. It is rewritten to match the one-decimal style used from 10
                // s up.
                if (timeStr.equals("10.00s")) {
                    timeStr = "10.0s";
                }
            }
        } else if (theme.getThemeType() == CANDLELIGHT) {
            if (speed >= 200) {
                DecimalFormat myformat = new DecimalFormat("0.00");
                timeStr = myformat.format(speed / 1000.0) + "s";
            } else {
                DecimalFormat myformat = new DecimalFormat("0.000");
                timeStr = myformat.format(speed / 1000.0) + "s";
            }
        }
        return timeStr;
    }

    /**
     * 获取循环中指定位置的值
     *
     * @param theme
     * @return 0位色种值，1位饱和度
     */
    public static int[] getCirculationColor(Theme theme, int position) {
        // Reads one circulation entry: index 0 gets the hue from value4 and index 1 gets the
        // saturation from value3. If the string does not parse or the position has no entry, the
        // JSONException is caught and the slots not yet read stay 0.
        int[] value = new int[2];
        String circulationStr = theme.getColor();
        JSONArray array = null;
        try {
            array = new JSONArray(circulationStr);
            JSONObject object = (JSONObject) array.get(position);
            value[0] = object.getInt("value4");
            value[1] = object.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as getCirculationColor(Theme, int), but it returns a ready ARGB color. On a
     * parse or index failure, hue and saturation stay 0 and the color is computed from those
     * zeros.
     */
    public static int getCirculationColorValue(Theme theme, int position) {
        int hue = 0;
        int saturation = 0;
        String circulationStr = theme.getColor();
        JSONArray array = null;
        try {
            array = new JSONArray(circulationStr);
            JSONObject object = (JSONObject) array.get(position);
            hue = object.getInt("value4");
            saturation = object.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The argument order matters: getColor takes the saturation first and the hue second.
        return getColor(saturation, hue);
    }

    /**
     * value3 sets only the alpha: alpha = (100 - value3 * 0.9) / 100 * 255, truncated. So 0 gives
     * 255 (opaque), 50 gives 55 / 100 * 255 = 140, and 100 gives 25, the minimum within the 0 to
     * 100 range. value4 is the hue passed to ColorUtil.hsl2Rgb with the other two arguments fixed,
     * so every color here differs only in hue and transparency.
     */
    public static int getColor(int value3, int value4) {
        int alpha = (int) ((100 - value3 * 0.9) / (double) 100 * 255);
        int[] rgb = ColorUtil.hsl2Rgb(value4, 240, 120);
        return Color.argb(alpha, rgb[0], rgb[1], rgb[2]);
    }

    /**
     * 获取循环的值
     *
     * @param theme
     * @return 颜色值数组
     */
    public static JSONArray getCirculationColor(Theme theme) {
        // Returns the whole parsed array, or null if the stored string is not a JSON array.
        // getThemeParameter puts that result directly under the color key.
        String color = theme.getColor();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 获取默认循环的值
     * 0-360
     *
     * @return 默认颜色值数组
     */
    public static JSONArray getDefaultCirculationColor() {
        // Four entries that differ only in hue (0, 150, 80, 40). Each has saturation 0, which
        // getColor draws fully opaque. Positions 0 to 3 are therefore the valid indexes for
        // getCirculationColor and getCirculationTheme on a default circulation theme.
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray();

            JSONObject struct1 = new JSONObject();
            struct1.put("value1", 0);//开关
            struct1.put("value2", 120);//亮度
            struct1.put("value3", 0);//饱和度
            struct1.put("value4", 0);//色种值
            jsonArray.put(struct1);

            JSONObject struct2 = new JSONObject();
            struct2.put("value1", 0);//开关
            struct2.put("value2", 120);//亮度
            struct2.put("value3", 0);//饱和度
            struct2.put("value4", 150);//色种值
            jsonArray.put(struct2);

            JSONObject struct3 = new JSONObject();
            struct3.put("value1", 0);//开关
            struct3.put("value2", 120);//亮度
            struct3.put("value3", 0);//饱和度
            struct3.put("value4", 80);//色种值
            jsonArray.put(struct3);

            JSONObject struct4 = new JSONObject();
            struct4.put("value1", 0);//开关
            struct4.put("value2", 120);//亮度
            struct4.put("value3", 0);//饱和度
            struct4.put("value4", 40);//色种值
            jsonArray.put(struct4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 获取主题
     *
     * @param theme
     * @param selectedPosition
     * @return
     */
    public static Theme getCirculationTheme(Theme theme, int selectedPosition, int hue, int saturation) {
        // Edits the theme passed in and returns that same object, not a copy. The entry at
        // selectedPosition gets the new saturation and hue, and the whole array is written back as
        // a string. Non-circulation themes come back unchanged.
        try {
            if (theme.getThemeType() == CIRCULATION) {
                String circulationStr = theme.getColor();
                JSONArray array = new JSONArray(circulationStr);
                JSONObject object = (JSONObject) array.get(selectedPosition);
                object.put("value3", saturation);
                object.put("value4", hue);
                theme.setColor(array.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, the theme is returned whatever the try throws,
            // and any exception raised there, checked or not, is discarded.
            return theme;
        }
    }

    public static void setColorfulRGBLightActionValue(Context context, Action action) {
        // Caches only plain RGB actions: no theme (alarmType 0) and value3 at most 100.
        // Temperature actions, whose value3 is above 100, go to the temperature cache instead. An
        // action such as 1, 120, 30, 200, 0 is stored under its device id as "1-120-30-200-0".
        if (action != null && action.getValue3() <= 100 && action.getAlarmType() == 0) {
            String actionValue = action.getValue1() + "-"
                    + action.getValue2() + "-"
                    + action.getValue3() + "-"
                    + action.getValue4() + "-"
                    + action.getAlarmType();
            ColorfulLightCache.setColorfulRGBLightActionValue(context, action.getDeviceId(), actionValue);
        }
    }

    /**
     * Splits the cached string back into ints in stored order, so index 4 is the alarmType.
     * Returns null when nothing is cached for the device. A part that is not an integer throws
     * NumberFormatException to the caller.
     */
    public static int[] getColorfulRGBLightActionValue(Context context, String deviceId) {
        String valueString = ColorfulLightCache.getColorfulRGBLightActionValue(context, deviceId);
        String[] values = null;
        if (!StringUtil.isEmpty(valueString)) {
            values = valueString.split("-");
        }
        int[] valueInts = null;
        if (values != null && values.length > 0) {
            valueInts = new int[values.length];
            for (int i = 0; i < valueInts.length; i++) {
                valueInts[i] = Integer.valueOf(values[i]);
            }
        }
        return valueInts;
    }

    public static void setColorfulRGBLightValue(Context context, Device device) {
        // Same filter and format as setColorfulRGBLightActionValue, but the values come from the
        // device's current status in DeviceStatusDao, and they go to a separate cache entry from
        // the action values.
        DeviceStatus status = DeviceStatusDao.getInstance().selDeviceStatus(device);
        if (status != null && status.getValue3() <= 100 && status.getAlarmType() == 0) {
            String string = status.getValue1() + "-"
                    + status.getValue2() + "-"
                    + status.getValue3() + "-"
                    + status.getValue4() + "-"
                    + status.getAlarmType();
            ColorfulLightCache.setColorfulRGBLightValue(context, device.getDeviceId(), string);
        }
    }

    public static int[] getColorfulRGBLightValue(Context context, String deviceId) {
        // Same parsing as getColorfulRGBLightActionValue, applied to the status-based RGB cache.
        // Returns null when that cache is empty.
        String valueString = ColorfulLightCache.getColorfulRGBLightValue(context, deviceId);
        String[] values = null;
        if (!StringUtil.isEmpty(valueString)) {
            values = valueString.split("-");
        }
        int[] valueInts = null;
        if (values != null && values.length > 0) {
            valueInts = new int[values.length];
            for (int i = 0; i < valueInts.length; i++) {
                valueInts[i] = Integer.valueOf(values[i]);
            }
        }
        return valueInts;
    }

    public static void setColorfulTemperatureLightActionValue(Context context, Action action) {
        // The counterpart of the RGB action cache: value3 above 100 marks a color temperature
        // setting, and only untethemed actions (alarmType 0) are stored.
        if (action != null && action.getValue3() > 100 && action.getAlarmType() == 0) {
            String actionValue = action.getValue1() + "-"
                    + action.getValue2() + "-"
                    + action.getValue3() + "-"
                    + action.getValue4() + "-"
                    + action.getAlarmType();
            ColorfulLightCache.setColorfulTemperatureLightActionValue(context, action.getDeviceId(), actionValue);
        }
    }

    public static int[] getColorfulTemperatureLightActionValue(Context context, String deviceId) {
        // Parses the temperature action cache into ints in v1 to v4, alarmType order. Returns null
        // when nothing is stored.
        String valueString = ColorfulLightCache.getColorfulTemperatureLightActionValue(context, deviceId);
        String[] values = null;
        if (!StringUtil.isEmpty(valueString)) {
            values = valueString.split("-");
        }
        int[] valueInts = null;
        if (values != null && values.length > 0) {
            valueInts = new int[values.length];
            for (int i = 0; i < valueInts.length; i++) {
                valueInts[i] = Integer.valueOf(values[i]);
            }
        }
        return valueInts;
    }

    public static void setColorfulTemperatureLightValue(Context context, Device device) {
        // Stores the device's current status only when it is a temperature setting with no theme.
        // A status with value3 at most 100 leaves this cache untouched.
        DeviceStatus status = DeviceStatusDao.getInstance().selDeviceStatus(device);
        if (status != null && status.getValue3() > 100 && status.getAlarmType() == 0) {
            String string = status.getValue1() + "-"
                    + status.getValue2() + "-"
                    + status.getValue3() + "-"
                    + status.getValue4() + "-"
                    + status.getAlarmType();
            ColorfulLightCache.setColorfulTemperatureLightValue(context, device.getDeviceId(), string);
        }
    }

    public static int[] getColorfulTemperatureLightValue(Context context, String deviceId) {
        // Parses the status-based temperature cache the same way as the other getters. Returns
        // null when it is empty.
        String valueString = ColorfulLightCache.getColorfulTemperatureLightValue(context, deviceId);
        String[] values = null;
        if (!StringUtil.isEmpty(valueString)) {
            values = valueString.split("-");
        }
        int[] valueInts = null;
        if (values != null && values.length > 0) {
            valueInts = new int[values.length];
            for (int i = 0; i < valueInts.length; i++) {
                valueInts[i] = Integer.valueOf(values[i]);
            }
        }
        return valueInts;
    }

    public static void setRoundImageViewBg(Context context, RoundImageView imageView, Device device, boolean isAction) {
        // Sets the image background by priority. First the music icon, but only outside action
        // editing and while music drives this device. Then the theme icon when a theme is active.
        // Otherwise a color: RGB for value3 at most 100, temperature above that. With no status
        // and no music, the view is left as it was.
        DeviceStatus status = DeviceStatusDao.getInstance().selDeviceStatus(device);
        if (!isAction && isColorfulLightMusicStatus(context, device)) {
            imageView.setBackgroundResource(R.drawable.icon_music);
        } else if (status != null) {
            if (status.getAlarmType() != 0) {
                // alarmType holds the active theme's number here, so the icon matches what
                // getTheme would find.
                imageView.setBackgroundResource(getThemeResId(status.getAlarmType()));
            } else {
                if (status.getValue3() <= 100) {
                    imageView.setBackgroundColor(ColorfulLightUtil.getColor(status.getValue3(), status.getValue4()));
                } else {
                    ColorfulTemperatureUtil temperatureUtil = ColorfulTemperatureUtil.getInstance(context);
                    imageView.setBackgroundColor(temperatureUtil.getTemperatureColor(status.getValue3(), status.getValue4()));
                }
            }
        }
    }

    public static void setColorfulLightLastValue(Context context, Device device) {
        // Unlike the RGB and temperature setters, this one applies no filter. It records the last
        // status whether it is a color, a temperature or a theme, so element 4 of the getter's
        // array may be a nonzero theme number.
        DeviceStatus status = DeviceStatusDao.getInstance().selDeviceStatus(device);
        if (status != null && device != null) {
            String string = status.getValue1() + "-"
                    + status.getValue2() + "-"
                    + status.getValue3() + "-"
                    + status.getValue4() + "-"
                    + status.getAlarmType();
            ColorfulLightCache.setColorfulLightLastValue(context, device.getDeviceId(), string);
        }
    }

    public static int[] getColorfulLightLastValue(Context context, String deviceId) {
        // Returns the last stored status as ints in v1 to v4, alarmType order, or null if none has
        // been saved for the device.
        String valueString = ColorfulLightCache.getColorfulLightLastValue(context, deviceId);
        String[] values = null;
        if (!StringUtil.isEmpty(valueString)) {
            values = valueString.split("-");
        }
        int[] valueInts = null;
        if (values != null && values.length > 0) {
            valueInts = new int[values.length];
            for (int i = 0; i < valueInts.length; i++) {
                valueInts[i] = Integer.valueOf(values[i]);
            }
        }
        return valueInts;
    }

    /**
     * 音乐状态
     */
    public static boolean isColorfulLightMusicStatus(Context context, Device device) {
        // True only when MusicService is running and its static musicStatus map holds true for
        // this device id. A device missing from the map counts as false even while the service
        // runs.
        boolean status = false;
        boolean isMusicService = AppTool.isServiceRunning(context, MusicService.class.getName());
        MyLogger.sLog().d("MusicService.musicStatus.size():" + MusicService.musicStatus.size());
        if (device != null && MusicService.musicStatus != null && MusicService.musicStatus.containsKey(device.getDeviceId())) {
            status = MusicService.musicStatus.get(device.getDeviceId());
        }
        boolean isMusicStatus = isMusicService && status;
        return isMusicStatus;
    }
}
