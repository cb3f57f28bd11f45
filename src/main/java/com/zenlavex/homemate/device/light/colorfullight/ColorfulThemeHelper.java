/*
 * Static helpers for a colorful light's color, color-temperature and theme state. Device status
 * comes from DeviceStatusDao as an Action, and its value3 decides the kind: at most 100 is a
 * hue/saturation color, above 100 a temperature. The save methods store such actions in
 * DeviceStatePrefs as dash-joined strings, and the load*Values methods parse stored strings back
 * into int arrays. Themes are turned into JSON with per-type fields, either from defaults, from
 * the theme, or from the theme with overrides. A circulation theme's color list is read and edited
 * as a JSON array whose entries keep hue in value4 and saturation in value3. Display helpers map
 * theme types to names, icons, tips and speed text, and setThemeBackground picks a music icon, a
 * theme icon, an HSL color or a pixel from ColorTemperatureHelper.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Color;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorfulThemeHelper {
    /**
     * Theme type codes run from 1 to 15. getThemeName and getThemeIcon cover all of them and fall
     * back to the neon entry for any other value, while the JSON builders and tip methods handle
     * only 1 to 6 specially.
     */
    public static final int THEME_NEON = 1;//霓光

    public static final int THEME_CIRCULATION = 2;//循环

    public static final int THEME_RANDOM = 3;//随机伴您

    public static final int THEME_ELEGANT = 4;//雅致

    public static final int THEME_BREATHE = 5;//呼吸

    public static final int THEME_CANDLELIGHT = 6;//烛光

    public static final int THEME_ROMANCE = 7;//浪漫

    public static final int THEME_RELAXATION = 8;//休闲

    public static final int THEME_MOVIE = 9;//电影

    public static final int THEME_MEETING = 10;//会议

    public static final int THEME_DINNER = 11;//晚餐

    public static final int THEME_NIGHTLIGHT = 12;//夜灯

    public static final int THEME_QUIETNESS = 13;//静谧

    public static final int THEME_NATURE = 14;//自然

    public static final int THEME_JUBILANT = 15;//欢腾

    public static final int MAX_THEME_TYPE = 10;

    /**
     * 霓光速度
     */
    public static final int SPEED_NEON = 8000;

    /**
     * 循环速度
     */
    public static final int SPEED_CIRCULATION = 3000;

    /**
     * 默认速度
     */
    public static final int SPEED_DEFAULT = 3000;

    /**
     * 雅致速度
     */
    public static final int SPEED_ELEGANT = 3000;

    /**
     * 呼吸速度
     */
    public static final int SPEED_BREATHE = 3000;

    /**
     * 烛光速度
     */
    public static final int SPEED_CANDLELIGHT = 250;

    /**
     * 烛光变异
     */
    public static final int VARIATION_CANDLELIGHT = 30;

    /**
     * 保存设备中的颜色
     *
     * @param context
     * @param device
     */
    public static void saveColorFromDevice(Context context, Device device) {
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        // A null status saves nothing.
        if (action != null) {
            // 如果不是色温action,(即有色相饱和度值)
            if (action.getValue3() <= 100) {
                // alarmType 0 marks a plain color with no theme, since setThemeBackground shows a
                // theme icon for any non-zero value. The stored form is
                // value1-value2-value3-value4-alarmType, for example 0-120-90-170-0.
                if (action.getAlarmType() == 0) {
                    DeviceStatePrefs.saveDeviceColor(context, device.getDeviceId(), action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType());
                }
            }
        }
    }

    /**
     * 保存单次action颜色
     *
     * @param context
     * @param action
     */
    public static void saveColorFromAction(Context context, Action action) {
        // Uses the same filter and dash-joined format as saveColorFromDevice, but for a single
        // action, keyed by the action's own device id and stored in the action-color slot.
        if (action != null) {
            // 如果不是色温action,(即有色相饱和度值)
            if (action.getValue3() <= 100) {
                if (action.getAlarmType() == 0) {
                    DeviceStatePrefs.saveActionColor(context, action.getDeviceId(), action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType());
                }
            }
        }
    }

    /**
     * 保存单次色温status
     *
     * @param context
     * @param action
     */
    public static void saveTemperatureFromAction(Context context, Action action) {
        // Mirrors saveColorFromAction: only actions with value3 above 100, the temperature case,
        // and alarmType 0 are stored.
        if (action != null) {
            // 如果是色温action,
            if (action.getValue3() > 100) {
                if (action.getAlarmType() == 0) {
                    DeviceStatePrefs.saveActionTemperature(context, action.getDeviceId(), action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType());
                }
            }
        }
    }

    public static void saveCurrentColorStatus(Context context, Device device) {
        // Unlike the other save methods, this one stores the status whatever its kind, whether
        // color, temperature or theme, with alarmType included.
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        if (action != null) {
            if (device != null) {
                String status = action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType();
                DeviceStatePrefs.saveCurrentStatus(context, device.getDeviceId(), status);
            }
        }
    }

    /**
     * 保存设备中的色温
     *
     * @param context
     * @param device
     */
    public static void saveTemperatureFromDevice(Context context, Device device) {
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        if (action != null) {
            // This is the temperature counterpart of saveColorFromDevice: only value3 above 100
            // with alarmType 0 is stored.
            if (action.getValue3() > 100) {
                if (action.getAlarmType() == 0) {
                    DeviceStatePrefs.saveDeviceTemperature(context, device.getDeviceId(), action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType());
                }
            }
        }
    }

    /**
     * 设置颜色主题背景
     *
     * @param context
     * @param button
     */
    public static void setThemeBackground(Context context, RoundImageView button, Device device, boolean hasMusic) {
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        // The music check comes first, so a playing music mode hides both theme and color; passing
        // hasMusic true skips the check.
        if (!hasMusic && isMusicPlaying(context, device)) {
            button.setBackgroundResource(R.drawable.icon_music);
            return;
        }
        // A null status leaves the button's background as it was.
        if (action != null) {
            // 如果主题色不为空，则设置成Action中主题色
            if (action.getAlarmType() != 0) {
                // Any non-zero alarmType is used as a theme type for the icon, so a value outside
                // 1 to 15 shows the neon icon.
                button.setBackgroundResource(getThemeIcon(action.getAlarmType()));
                return;
            }

            // 如果不是色温action,(即有色相饱和度值)
            if (action.getValue3() <= 100) {
                // value3 goes in as the alpha input and value4 as the hue; for example, value3 50
                // gives alpha 140.
                button.setBackgroundColor(toArgbColor(action.getValue3(), action.getValue4()));
            } else {
                // Above 100, value3 is a temperature and value4 is passed as the direction
                // argument, so only a value4 of 1 keeps the wheel angle unmirrored.
                ColorTemperatureHelper colorTemperatureHelper = ColorTemperatureHelper.getInstance(context);
                int argb = colorTemperatureHelper.getPixelForTemperature(action.getValue3(), action.getValue4());
                button.setBackgroundColor(argb);
            }
        }
    }

    /**
     * 获取最接近的十位
     *
     * @param degree
     * @return
     */
    public static int floorToTen(int degree) {
        // Java's remainder keeps the sign, so this truncates toward zero: 47 gives 40 and -47
        // gives -40.
        return degree - degree % 10;
    }

    /**
     * 获取最相近的十位角度
     *
     * @param degree
     * @return
     */
    public static String formatDegree(int degree) {
        // Rounds the same way as floorToTen, then appends a degree sign: 47 gives "40°". The %
        // binds first and - and + run left to right, so the number is computed before the join.
        return degree - degree % 10 + "°";
    }

    /**
     * 解析Theme中的颜色数组
     *
     * @param theme
     */
    public static JSONArray parseColorArray(Theme theme) {
        String color = theme.getColor();
        JSONArray colorArray = null;
        // On a JSONException this returns null instead of throwing.
        try {
            colorArray = new JSONArray(color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return colorArray;
    }

    /**
     * 获取指定索引的色相值
     *
     * @param theme
     * @param index
     * @return int[0]=色相值 int[1]=饱和度值
     */
    public static int[] getColorPair(Theme theme, int index) {
        String color = theme.getColor();
        JSONObject jsonObject = null;
        int hue = 0;
        int saturation = 0;
        try {
            // If parsing or a key lookup throws JSONException, any value already read is kept and
            // the rest stay 0, so an entry missing value3 returns {hue, 0}.
            JSONArray colorArray = new JSONArray(color);
            jsonObject = (JSONObject) colorArray.get(index);
            hue = jsonObject.getInt("value4");
            saturation = jsonObject.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[]{hue, saturation};
    }

    /**
     * 获取指定索引的颜色argb
     *
     * @param theme
     * @param index
     * @return
     */
    public static int getColorArgb(Theme theme, int index) {
        String color = theme.getColor();
        JSONObject jsonObject = null;
        int hue = 0;
        int saturation = 0;
        try {
            JSONArray colorArray = new JSONArray(color);
            jsonObject = (JSONObject) colorArray.get(index);
            hue = jsonObject.getInt("value4");
            saturation = jsonObject.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saturation feeds toArgbColor's alpha input and hue feeds its hue; a failed parse gives
        // toArgbColor(0, 0), which is fully opaque.
        return toArgbColor(saturation, hue);
    }

    /**
     * 更新循环主题中的颜色
     *
     * @param theme
     * @param index
     * @param hue
     * @param saturation
     */
    public static Theme updateThemeColor(Theme theme, int index, int hue, int saturation) {
        try {
            try {
                //只有循环主题可以更新颜色
                if (theme.getThemeType() == THEME_CIRCULATION) {
                    // Other theme types come back unchanged. The chosen entry is edited in place,
                    // and the whole array is serialized back into the theme.
                    String color = theme.getColor();
                    JSONArray colorArray = new JSONArray(color);
                    JSONObject jsonObject = (JSONObject) colorArray.get(index);
                    jsonObject.put("value3", saturation);
                    jsonObject.put("value4", hue);
                    theme.setColor(colorArray.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            // Returning from finally hands back the same theme object in every case, changed only
            // if the update finished.
            return theme;
        }
    }

    public static int toArgbColor(int brightness, int hsu) {
        // hslToRgb receives the hue with fixed inputs of 240 and 120.
        int[] rgb = ColorUtils.hslToRgb(hsu, 240, 120);
        // Alpha falls as the first argument rises: 0 gives 255, 50 gives (100 - 45) / 100 * 255 =
        // 140, and 100 gives 25, so the color never reaches zero alpha for inputs up to 100.
        return Color.argb((int) ((100 - brightness * 0.90) / 100 * 255), rgb[0], rgb[1], rgb[2]);
    }

    /**
     * 获取上次保存的颜色值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int[] loadColorValues(Context context, String deviceId) {
        // The stored string holds dash-joined integers, so "0-120-90-170-0" becomes {0, 120, 90,
        // 170, 0}. The values must be non-negative, because a minus sign would be read as a
        // separator.
        String lastValue = DeviceStatePrefs.getLastValue(context, deviceId);
        String[] strings = null;
        // 上次颜色状态
        if (!StringUtil2.isPkValue(lastValue)) {
            strings = lastValue.split("-");
        }

        int[] values = null;
        // When StringUtil2.isPkValue is true for the stored string, nothing is split and null is
        // returned, so callers must handle null.
        if (strings != null && strings.length > 0) {
            int length = strings.length;
            values = new int[length];
            for (int i = 0; i < length; i++) {
                // Integer.valueOf throws NumberFormatException on any non-numeric piece, and it is
                // not caught here.
                values[i] = Integer.valueOf(strings[i]);
            }
        }
        return values;
    }

    /**
     * 获取上次保存的色温值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int[] loadTemperatureValues(Context context, String deviceId) {
        // Parses the string stored under DeviceStatePrefs.getRgbActionValue, with the same format,
        // null and parse rules as loadColorValues.
        String lastValue = DeviceStatePrefs.getRgbActionValue(context, deviceId);
        String[] strings = null;
        // 上次色温状态
        if (!StringUtil2.isPkValue(lastValue)) {
            strings = lastValue.split("-");
        }

        int[] values = null;
        if (strings != null && strings.length > 0) {
            int length = strings.length;
            values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = Integer.valueOf(strings[i]);
            }
        }
        return values;
    }

    /**
     * 获取主题值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int[] loadThemeValues(Context context, String deviceId) {
        // Reads DeviceStatePrefs.getRgbValue; parsing and null handling match loadColorValues.
        String lastValue = DeviceStatePrefs.getRgbValue(context, deviceId);
        String[] strings = null;
        if (!StringUtil2.isPkValue(lastValue)) {
            strings = lastValue.split("-");
        }

        int[] values = null;
        if (strings != null && strings.length > 0) {
            int length = strings.length;
            values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = Integer.valueOf(strings[i]);
            }
        }
        return values;
    }

    /**
     * 获取警报模式值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int[] loadAlarmValues(Context context, String deviceId) {
        // Reads DeviceStatePrefs.getTemperatureActionValue; parsing and null handling match
        // loadColorValues.
        String lastValue = DeviceStatePrefs.getTemperatureActionValue(context, deviceId);
        String[] strings = null;
        if (!StringUtil2.isPkValue(lastValue)) {
            strings = lastValue.split("-");
        }

        int[] values = null;
        if (strings != null && strings.length > 0) {
            int length = strings.length;
            values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = Integer.valueOf(strings[i]);
            }
        }
        return values;
    }

    /**
     * 获取非主题、非警报模式值
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static int[] loadActionValues(Context context, String deviceId) {
        // Reads DeviceStatePrefs.getTemperatureValue; parsing and null handling match
        // loadColorValues.
        String lastValue = DeviceStatePrefs.getTemperatureValue(context, deviceId);
        String[] array = null;
        // 上次彩灯状态
        if (!StringUtil2.isPkValue(lastValue)) {
            array = lastValue.split("-");
        }

        int[] values = null;
        if (array != null && array.length > 0) {
            int length = array.length;
            values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = Integer.valueOf(array[i]);
            }
        }
        return values;
    }

    public static JSONArray createDefaultColorArray() {
        JSONArray colorArray = null;
        try {
            // Builds four entries in a fixed order, all with value3 0 and with hues 0, 150, 80 and
            // 40 in value4, so each gives alpha 255 when read through getColorArgb.
            // buildThemeDefaultJson uses this list for circulation.
            colorArray = new JSONArray();

            JSONObject json0 = new JSONObject();
            json0.put("value1", 0);
            json0.put("value2", 120);
            json0.put("value3", 0);
            json0.put("value4", 0);
            colorArray.put(json0);

            JSONObject json1 = new JSONObject();
            json1.put("value1", 0);
            json1.put("value2", 120);
            json1.put("value3", 0);
            json1.put("value4", 150);
            colorArray.put(json1);

            JSONObject json2 = new JSONObject();
            json2.put("value1", 0);
            json2.put("value2", 120);
            json2.put("value3", 0);
            json2.put("value4", 80);
            colorArray.put(json2);

            JSONObject json3 = new JSONObject();
            json3.put("value1", 0);
            json3.put("value2", 120);
            json3.put("value3", 0);
            json3.put("value4", 40);
            colorArray.put(json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is null only if a put threw JSONException.
        return colorArray;
    }

    /**
     * 创建带默认值的Theme json对象
     *
     * @param theme
     * @return
     */
    public static JSONObject buildThemeDefaultJson(Theme theme) {
        JSONObject themeJson = new JSONObject();
        try {
            // themeType and nameType are always written, and types 7 to 15 get nothing else.
            themeJson.put("themeType", theme.getThemeType());
            themeJson.put("nameType", theme.getNameType());
            if (theme.getThemeType() == THEME_NEON) {
                // Neon defaults to angle 10 and speed 8000, which formatThemeSpeed shows as 8.00s.
                themeJson.put("angle", 10);
                themeJson.put("speed", SPEED_NEON);
            } else if (theme.getThemeType() == THEME_CIRCULATION) {
                themeJson.put("speed", SPEED_CIRCULATION);
                // Circulation is the only type that gets a default color list.
                themeJson.put("color", createDefaultColorArray());
            } else if (theme.getThemeType() == THEME_RANDOM) {
                themeJson.put("speed", SPEED_DEFAULT);
            } else if (theme.getThemeType() == THEME_ELEGANT) {
                themeJson.put("speed", SPEED_ELEGANT);
            } else if (theme.getThemeType() == THEME_BREATHE) {
                themeJson.put("speed", SPEED_BREATHE);
            } else if (theme.getThemeType() == THEME_CANDLELIGHT) {
                // Candlelight runs much faster than the others: 250, shown as 0.25s, with
                // variation 30.
                themeJson.put("speed", SPEED_CANDLELIGHT);
                themeJson.put("variation", VARIATION_CANDLELIGHT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeJson;
    }

    /**
     * 格式化主题中速度
     *
     * @param theme
     * @return
     */
    public static String formatThemeSpeed(Theme theme, int progress) {
        String speedText = "";
        // Types 1 to 5 share one scale; types 7 to 15 return an empty string.
        if (theme.getThemeType() == THEME_NEON || theme.getThemeType() == THEME_CIRCULATION || theme.getThemeType() == THEME_RANDOM || theme.getThemeType() == THEME_ELEGANT || theme.getThemeType() == THEME_BREATHE) {
            // From 10000 up, one decimal is shown, so 12000 gives 12.0s; below that, two decimals
            // are shown, so 3000 gives 3.00s.
            if (progress >= 10000L) {
                speedText = new DecimalFormat("0.0").format(progress / 1000.0) + "s";
            } else {
                speedText = new DecimalFormat("0.00").format(progress / 1000.0) + "s";
                // DecimalFormat rounds half-even, so 9999 renders as 10.00s; this line puts it in
                // the one-decimal style used from 10000 up.
                if (speedText.equals("10.00s")) speedText = "10.0s";
            }
        } else if (theme.getThemeType() == THEME_CANDLELIGHT) {
            // Candlelight uses finer steps: 250 gives 0.25s, and 150, which is below 200, gives
            // 0.150s.
            if (progress >= 200L) {
                speedText = new DecimalFormat("0.00").format(progress / 1000.0) + "s";
            } else {
                speedText = new DecimalFormat("0.000").format(progress / 1000.0) + "s";
            }
        }
        return speedText;
    }

    /**
     * 获取Theme中的颜色Json对象
     *
     * @param theme
     * @return
     */
    private static JSONObject parseThemeColorJson(Theme theme) {
        String color = theme.getColor();
        JSONObject colorJson = null;
        try {
            // Unlike parseColorArray, this expects a single JSON object; buildThemeJson uses it
            // for types outside 1 to 6. It returns null on a parse failure.
            colorJson = new JSONObject(color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return colorJson;
    }

    /**
     * 根据nameType获取对应的theme
     *
     * @param status
     * @param themes
     * @return
     */
    public static com.zenlavex.homemate.bo.Theme findThemeByAlarmType(com.zenlavex.homemate.bo.DeviceStatus status, List<com.zenlavex.homemate.bo.Theme> themes) {
        // The status's alarmType is compared with each theme's nameType, not its themeType. The
        // first match wins, and an empty list or no match gives null.
        int nameType = status.getAlarmType();
        for (com.zenlavex.homemate.bo.Theme theme : themes) {
            if (theme.getNameType() == nameType) {
                return theme;
            }
        }
        return null;
    }

    /**
     * 获取主题名称
     *
     * @param context
     * @param themeType
     * @return
     */
    public static String getThemeName(Context context, int themeType) {
        // A null context gives an empty name without a resource lookup.
        if (context == null) {
            return "";
        }
        switch (themeType) {
            case THEME_NEON:
                return context.getResources().getString(R.string.colorful_theme_neon);
            case THEME_CIRCULATION:
                return context.getResources().getString(R.string.colorful_theme_circulation);
            case THEME_RANDOM:
                return context.getResources().getString(R.string.colorful_theme_random);
            case THEME_ELEGANT:
                return context.getResources().getString(R.string.colorful_theme_elegant);
            case THEME_BREATHE:
                return context.getResources().getString(R.string.colorful_theme_breathe);
            case THEME_CANDLELIGHT:
                return context.getResources().getString(R.string.colorful_theme_candlelight);
            case THEME_ROMANCE:
                return context.getResources().getString(R.string.colorful_theme_romance);
            case THEME_RELAXATION:
                return context.getResources().getString(R.string.colorful_theme_relaxation);
            case THEME_MOVIE:
                return context.getResources().getString(R.string.colorful_theme_movie);
            case THEME_MEETING:
                return context.getResources().getString(R.string.colorful_theme_meeting);
            case THEME_DINNER:
                return context.getResources().getString(R.string.colorful_theme_dinner);
            case THEME_NIGHTLIGHT:
                return context.getResources().getString(R.string.colorful_theme_nightlight);
            case THEME_QUIETNESS:
                return context.getResources().getString(R.string.colorful_theme_quietness);
            case THEME_NATURE:
                return context.getResources().getString(R.string.colorful_theme_nature);
            case THEME_JUBILANT:
                return context.getResources().getString(R.string.colorful_theme_jubilant);
            default:
                // Unknown types fall back to the neon name, so a non-null context always yields a
                // resource string.
                return context.getResources().getString(R.string.colorful_theme_neon);
        }
    }

    /**
     * 构建json字符串。格式：
     * { "themeType": 1, "angle": 20, "speed": 60, "color": [{ "value1": 0,"value2": 120,"value3": 90,"value4": 170 }] }
     *
     * @param theme
     * @return
     */
    public static JSONObject buildThemeJson(com.zenlavex.homemate.bo.Theme theme) {
        JSONObject json = new JSONObject();
        try {
            // Types 1 to 6 return early with only the fields their effect uses, taken from the
            // theme rather than from defaults.
            json.put("themeType", theme.getThemeType());
            json.put("nameType", theme.getNameType());
            if (theme.getThemeType() == ColorfulThemeHelper.THEME_NEON) {
                json.put("angle", theme.getAngle());
                json.put("speed", theme.getSpeed());
                return json;
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_CIRCULATION) {
                json.put("speed", theme.getSpeed());
                // Circulation colors are read as an array. If parsing fails, null is put, and
                // org.json drops the key.
                json.put("color", ColorfulThemeHelper.parseColorArray(theme));
                return json;
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_RANDOM) {
                json.put("speed", theme.getSpeed());
                return json;
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_ELEGANT) {
                json.put("speed", theme.getSpeed());
                return json;
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_BREATHE) {
                json.put("speed", theme.getSpeed());
                return json;
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_CANDLELIGHT) {
                json.put("speed", theme.getSpeed());
                json.put("variation", theme.getVariation());
                return json;
            }
            // Reached only for types outside 1 to 6, whose color is parsed as a single JSON
            // object.
            json.put("color", ColorfulThemeHelper.parseThemeColorJson(theme));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Works like buildThemeJson, but -1 in any override keeps the theme's own value. For example,
     * neon with overrideSpeed 5000 and overrideAngle -1 writes the theme's angle and a speed of
     * 5000.
     */
    public static JSONObject buildThemeJsonWithOverrides(Theme theme, int overrideSpeed, int overrideAngle, int overrideVariation) {
        JSONObject json = new JSONObject();
        try {
            json.put("themeType", theme.getThemeType());
            json.put("nameType", theme.getNameType());
            // Random, elegant and breathe need no extra field and fall through to the speed step,
            // so types 1 to 6 all end up with a speed.
            if (theme.getThemeType() == ColorfulThemeHelper.THEME_NEON) {
                if (overrideAngle != -1) {
                    json.put("angle", overrideAngle);
                } else {
                    json.put("angle", theme.getAngle());
                }
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_CIRCULATION) {
                // Circulation colors always come from the theme, with no override.
                json.put("color", ColorfulThemeHelper.parseColorArray(theme));
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_RANDOM) {
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_ELEGANT) {
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_BREATHE) {
            } else if (theme.getThemeType() == ColorfulThemeHelper.THEME_CANDLELIGHT) {
                if (overrideVariation!=-1) {
                    json.put("variation", overrideVariation);
                }else{
                    json.put("variation", theme.getVariation());
                }
            } else {
                // Other types return with only themeType and nameType, without speed or color,
                // unlike buildThemeJson.
                return json;
            }

            // This step is shared by types 1 to 6, and overrideSpeed -1 keeps theme.getSpeed().
            if (overrideSpeed != -1) {
                json.put("speed", overrideSpeed);
            } else {
                json.put("speed", theme.getSpeed());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取主题图标
     *
     * @param themeType
     * @return
     */
    public static int getThemeIcon(int themeType) {
        // Uses the same type mapping as getThemeName. Unknown values get the neon icon, which is
        // what setThemeBackground shows for an alarmType outside 1 to 15.
        switch (themeType) {
            case THEME_NEON:
                return R.drawable.colorful_light_theme_neon;
            case THEME_CIRCULATION:
                return R.drawable.colorful_light_theme_cycle;
            case THEME_RANDOM:
                return R.drawable.colorful_light_theme_random;
            case THEME_ELEGANT:
                return R.drawable.colorful_light_theme_elegant;
            case THEME_BREATHE:
                return R.drawable.colorful_light_theme_breathe;
            case THEME_CANDLELIGHT:
                return R.drawable.colorful_light_theme_candlelight;
            case THEME_ROMANCE:
                return R.drawable.colorful_light_theme_romantic;
            case THEME_RELAXATION:
                return R.drawable.colorful_light_theme_casual;
            case THEME_MOVIE:
                return R.drawable.colorful_light_theme_film;
            case THEME_MEETING:
                return R.drawable.colorful_light_theme_parties;
            case THEME_DINNER:
                return R.drawable.colorful_light_theme_dinner;
            case THEME_NIGHTLIGHT:
                return R.drawable.colorful_light_theme_nightlight;
            case THEME_QUIETNESS:
                return R.drawable.colorful_light_theme_quiet;
            case THEME_NATURE:
                return R.drawable.colorful_light_theme_natural;
            case THEME_JUBILANT:
                return R.drawable.colorful_light_theme_festive;
            default:
                return R.drawable.colorful_light_theme_neon;
        }
    }

    /**
     * 获取调整速度的tips
     *
     * @param context
     * @param themeType
     * @return
     */
    public static String getSpeedTips(Context context, int themeType) {
        if (context == null) {
            return "";
        }
        // Neon, circulation, random and elegant share one tip, breathe and candlelight each have
        // their own, and every other type gives an empty string.
        switch (themeType) {
            case THEME_NEON:
                return context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
            case THEME_CIRCULATION:
                return context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
            case THEME_RANDOM:
                return context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
            case THEME_ELEGANT:
                return context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
            case THEME_BREATHE:
                return context.getResources().getString(R.string.colorful_theme_setting_breathe_speed_tips);
            case THEME_CANDLELIGHT:
                return context.getResources().getString(R.string.colorful_theme_setting_candlelight_speed_tips);
            default:
                return "";
        }
    }

    /**
     * 获取主题设置提示
     *
     * @param context
     * @param themeType
     * @return
     */
    public static String getThemeSettingTips(Context context, int themeType) {
        if (context == null) {
            return "";
        }
        // Only types 1 to 6 have setting tips; any other type, or a null context, gives an empty
        // string.
        switch (themeType) {
            case THEME_NEON:
                return context.getResources().getString(R.string.colorful_theme_neon_setting_tips);
            case THEME_CIRCULATION:
                return context.getResources().getString(R.string.colorful_theme_circulation_setting_tips);
            case THEME_RANDOM:
                return context.getResources().getString(R.string.colorful_theme_random_setting_tips);
            case THEME_ELEGANT:
                return context.getResources().getString(R.string.colorful_theme_elegant_setting_tips);
            case THEME_BREATHE:
                return context.getResources().getString(R.string.colorful_theme_breathe_setting_tips);
            case THEME_CANDLELIGHT:
                return context.getResources().getString(R.string.colorful_theme_candlelight_setting_tips);
            default:
                return "";
        }
    }


    /**
     * Both conditions must hold: the MusicService must be running and this device's flag must be
     * true. A flag left true while the service is not running still gives false.
     */
    public static boolean isMusicPlaying(Context context, Device device) {
        //先判断service是否开启了
        boolean isServiceRunning = AppUtils.isServiceRunning2(context, MusicService.class.getName());
        MyLogger logger = MyLogger.sLog();
        logger.d("MusicService.musicStatus.size():" + MusicService.musicStatus.size());
        // musicStatus maps device ids to a flag; a null device or an id with no entry counts as
        // not playing.
        boolean musicRunning = false;
        //判断device对应的音乐是否在播放
        if (device != null && MusicService.musicStatus != null && MusicService.musicStatus.containsKey(device.getDeviceId())) {
            musicRunning = MusicService.musicStatus.get(device.getDeviceId());
        }
        //两者同时为真，音乐彩灯在演示(执行一次)，否则不显示
        return isServiceRunning && musicRunning;
    }


}
