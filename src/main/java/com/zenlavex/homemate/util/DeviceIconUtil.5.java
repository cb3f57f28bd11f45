package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.device.light.LightModelIds;
import convert.DeviceConverter;
import java.util.List;
import app.theme.ThemeDrawables;

/**
 * 设备名称、图标工具类
 */
public class DeviceIconUtil {

    public static int convertValueByDevice(Device device, int value) {
        // Composite devices use a different value conversion from all other devices.
        if (ProductManager.isCompositeDevice(device)) {
            return convertCompositeDeviceValue(value);
        }
        return convertDefaultValue(value);
    }

    public static boolean isSpecialPowerDevice(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Type 14 counts only when it is a special socket. Type 581 counts only with sub type
            // 1361.
            if (deviceType != 14) {
                if (deviceType == 581 && device.getSubDeviceType() == 1361) {
                    return true;
                }
            } else if (ProductManager.isSpecialSocket(device)) {
                return true;
            }
        }
        return false;
    }

    public static String getActionName(Context context, Action action) {
        String name = buildActionText(context, action.getCommand(), action.getValue1(), action.getValue2(),
                action.getValue3(), action.getValue4(), action.getDeviceId(), action.getActionType(),
                action.getPluseNum(), action.getPluseData(), action.getActionName(), action.getThemeId(), action);
        // The fallbacks to the action's own names are skipped for custom action devices. Both the
        // static check and the instance check must be false for a fallback to apply.
        if (TextUtils.isEmpty(name) && !ProductManager.isCustomActionDevice(action.getDeviceId())
                && !ProductManager.getInstance().isCustomActionDeviceId(action.getDeviceId())) {
            name = action.getName();
        }
        if (TextUtils.isEmpty(name) && !ProductManager.isCustomActionDevice(action.getDeviceId())
                && !ProductManager.getInstance().isCustomActionDeviceId(action.getDeviceId())) {
            name = action.getActionName();
        }
        // Callers always get a non-null string, even when every source is empty.
        if (name == null) {
            name = "";
        }
        MyLogger.kLog().d("Get actionName :" + name + " by action:" + action);
        return name;
    }

    /**
     * Maps a raw level to a percentage in the range 1..100.
     */
    public static int rawToPercent(int raw) {
        // Adding 128 before dividing by 253 rounds the result instead of truncating it. For
        // example, raw 255 gives 25428 / 253 = 100, raw 128 gives 12728 / 253 = 50, and raw 2
        // gives 128 / 253 = 0.
        int percent = ((raw - 2) * 100 + 128) / 253;
        // The result is always clamped to 1..100. This covers raw values below 2, where the
        // division gives zero or less, and large raw values whose multiplication by 100 overflows
        // int.
        return Math.min(100, Math.max(1, percent == 0 && raw > 0 ? 1 : percent));
    }

    public static boolean containsDevice(Device device, String key) {
        if (device != null && !TextUtils.isEmpty(key)) {
            List<Device> list = queryDevices(key);
            // Membership relies on Device.equals. Null inputs and an empty key return false
            // without querying.
            if (CollectionUtil.isNotEmpty(list) && list.contains(device)) {
                return true;
            }
        }
        return false;
    }

    public static String getCountdownActionName(Context context, Countdown countdown) {
        if (context != null && countdown != null) {
            // Countdowns always build text with action type 1 and an empty action name. The method
            // returns null when context or countdown is null.
            return buildText(context, countdown.getOrder(), countdown.getValue1(), countdown.getValue2(),
                    countdown.getValue3(), countdown.getValue4(), countdown.getDeviceId(), 1,
                    countdown.getPluseNum(), countdown.getPluseData(), countdown.getThemeId());
        }
        return null;
    }

    public static Drawable getMessageDeviceIcon(Context context, Device device, int messageType) {
        int deviceType;
        if (device != null) {
            deviceType = device.getDeviceType();
        } else {
            deviceType = -1;
        }
        int iconRes = R.drawable.icon_system_message;
        // Device types 44, 45 and 113, and every message type listed here, keep the system message
        // icon. A null device counts as type -1.
        if (deviceType != 44 && deviceType != 45 && deviceType != 113 && 52 != messageType && 61 != messageType
                && 102 != messageType && 107 != messageType && 103 != messageType && 104 != messageType
                && 105 != messageType && 108 != messageType && 110 != messageType && 109 != messageType
                && 110 != messageType && 72 != messageType) {
            // Message types 68 and 69 always show the lock icon. Any other message shows the
            // device's own icon only when the device has a non-empty id.
            if (68 != messageType && 69 != messageType) {
                if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    iconRes = getDeviceIcon(device, false);
                }
            } else {
                iconRes = R.drawable.list_lock_on;
            }
        }
        Drawable drawable = ThemeDrawables.getInstance().getTintedDrawable(context, "#FFFFFF", iconRes, true);
        Drawable drawable1 = context.getResources().getDrawable(R.drawable.bg_shape_circle_gray);
        // The gray circle is drawn underneath, and the white-tinted icon is layered on top of it.
        LayerDrawable drawable2 = new LayerDrawable(new Drawable[]{drawable1, drawable});
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.radius_2);
        // Layer 0 is the background, inset by radius_2. Layer 1 is the icon, inset by padding_x2,
        // so the icon sits inside the circle.
        drawable2.setLayerInset(0, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset,
                dimensionPixelOffset);
        int dimensionPixelOffset1 = context.getResources().getDimensionPixelOffset(R.dimen.padding_x2);
        drawable2.setLayerInset(1, dimensionPixelOffset1, dimensionPixelOffset1, dimensionPixelOffset1,
                dimensionPixelOffset1);
        return drawable2;
    }

    public static boolean matchesSpecialId(String id) {
        // id must not be null, because equals is called on it.
        return id.equals("a9241f3104c1422b82c7ad2cbd5d6fe0");
    }

    public static String getRemoteBindActionName(Context context, RemoteBind bind) {
        if (context != null && bind != null) {
            String name = buildText(context, bind.getCommand(), bind.getValue1(), bind.getValue2(),
                    bind.getValue3(), bind.getValue4(), bind.getBindedDeviceId(), bind.getActionType(),
                    bind.getPluseNum(), bind.getPluseData(), bind.getThemeId());
            // An empty built text falls back to the stored action name, except for commands
            // containing "mixctrl2". getCommand() is dereferenced here, so it must not be null
            // when the built text is empty.
            return TextUtils.isEmpty(name) && !bind.getCommand().contains("mixctrl2") ? bind.getActionName() : name;
        }
        return null;
    }

    private static String getSwitchActionName(Context context, String deviceId, int value, int status) {
        Resources resources = context.getResources();
        // Status 0 means on, 1 means off, and 2 means no status. The 380000 and 381000 ranges are
        // checked only after those three.
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    switch (status) {
                        case 380000:
                            {
                                Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                // Reversed curtains swap open and close
                                if (ProductManager.isReversedCurtain(device)) {
                                    return resources.getString(R.string.action_close);
                                }
                                // Type 160 shows "push" for 380000, but only when the device is
                                // not a reversed curtain.
                                if (device != null && device.getDeviceType() == 160) {
                                    return resources.getString(R.string.rf_push);
                                }
                                return resources.getString(R.string.action_open);
                            }
                        case 380001:
                            if (ProductManager.isReversedCurtain(DeviceDao2.getInstance().getDevice(deviceId))) {
                                return resources.getString(R.string.action_open);
                            }
                            return resources.getString(R.string.action_close);
                        case 380002:
                            return resources.getString(R.string.action_stop);
                        default:
                            switch (status) {
                                case 381000:
                                    return resources.getString(R.string.action_off);
                                case 381001:
                                    return resources.getString(R.string.cth_lighting);
                                case 381002:
                                    return resources.getString(R.string.cth_wind_drying);
                                case 381003:
                                    return resources.getString(R.string.cth_heat_drying);
                                case 381004:
                                    return resources.getString(R.string.cth_sterilizing);
                                case 381005:
                                    return resources.getString(R.string.cth_up);
                                case 381006:
                                    return resources.getString(R.string.cth_stop);
                                case 381007:
                                    return resources.getString(R.string.cth_down);
                                // Any unrecognised status gives an empty string, not null.
                                default:
                                    return "";
                            }
                    }
                }
                return resources.getString(R.string.rf_switch_no_status);
            }
            return resources.getString(R.string.action_off);
        }
        return resources.getString(R.string.action_on);
    }

    public static boolean isType16(int type) {
        return type == 16;
    }

    public static String getTimingActionName(Context context, Timing timing) {
        if (context != null && timing != null) {
            // Timings always build text with action type 1. The method returns null when context
            // or timing is null.
            return buildText(context, timing.getCommand(), timing.getValue1(), timing.getValue2(),
                    timing.getValue3(), timing.getValue4(), timing.getDeviceId(), 1, timing.getPluseNum(),
                    timing.getPluseData(), timing.getThemeId());
        }
        return null;
    }

    private static String getLightThemeName(String themeId) {
        // Comparing against the literal keeps a null themeId safe. Unknown or null ids give "".
        if ("warm_white_light".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_warm_white_light);
        }
        if ("sunlight".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_sunlight);
        }
        if ("cool_white_light".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_cool_white_light);
        }
        if ("sky_blue".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_sky_blue);
        }
        if ("morning_powder".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_caixia_red);
        }
        if ("midsummer_purple_night".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_northern_lights);
        }
        if ("illusion".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_illusion);
        }
        if ("neon".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_neon);
        }
        if ("music".equals(themeId)) {
            return ResourceUtil.getString(R.string.colorful_music);
        }
        if ("starry_sky".equals(themeId)) {
            return ResourceUtil.getString(R.string.sound_strip_mode_fun_starrysky);
        }
        if ("marquee".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_marquee);
        }
        if ("breathing".equals(themeId)) {
            return ResourceUtil.getString(R.string.colorful_theme_breathe);
        }
        return "";
    }

    public static boolean isType2Or29(int type) {
        return type == 2 || type == 29;
    }

    private static String buildText(Context context, String command, int value1, int value2, int value3,
            int value4, String deviceId, int actionType, int pluseNum, String pluseData, String themeId) {
        // The action name is passed as "", so the built text never falls back to a stored name.
        return buildActionText(context, command, value1, value2, value3, value4, deviceId, actionType, pluseNum,
                pluseData, "", themeId);
    }

    public static Device findDevice(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String deviceId = DeviceDao2.getInstance().resolveDeviceId(key);
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        // A composite device is replaced by its first matching sub-device, checked in the order
        // 434, 435, 1068.
        if (ProductManager.isCompositeDevice(device)) {
            if (ProductManager.hasSubDevice434(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 505, 434);
            } else if (ProductManager.hasSubDevice435(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 503, 435);
            } else if (ProductManager.hasSubDevice1068(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 503, 1068);
            }
        }
        if (device == null) {
            // This fallback also runs when a composite device's sub-device lookup returns null. It
            // searches with the resolved id, not the sub-device.
            device = DeviceDao2.getInstance().getDeviceByType(57, deviceId);
        }
        if (device == null) {
            // This is the last resort: the device group stored under the same id is converted into
            // a Device.
            return DeviceConverter.toDevice(DeviceGroupDao.getInstance().selectByDeviceId(deviceId));
        }
        return device;
    }

    public static boolean isModelIdGroupF(String modelId) {
        return LightModelIds.getModelIdGroupF().contains(modelId);
    }
}
