/*
 * Static helpers that turn Midea air conditioner status and action values into display text, icons
 * and next values, and that write scan and temperature settings back into a DeviceStatus. Bit 0 of
 * value1 is read as power, and bits 3 and 6 are read as up-down and left-right scan. value2 holds
 * the mode and value3 the wind level, while value4 carries temperatures in tenths of a degree: the
 * low 16 bits are read by getTemperature and the high 16 bits by getTargetTemperature. The next*
 * methods cycle fixed orders, and the text methods fall back to automatic wording for values they
 * do not know. Strings and drawables are loaded through the context and getString inherited from
 * ResourceUtil.
 */
package com.zenlavex.homemate.device.midea;

import android.graphics.drawable.Drawable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 美的空调辅助类
 */

public class MideaAcHelper extends ResourceUtil {
    /**
     * Mode codes as stored in value2; codes not listed here fall back to the automatic text.
     */
    public static final int MODE_AUTO = 1;
    public static final int MODE_DRY = 2;
    public static final int MODE_COLD = 3;
    public static final int MODE_HOT = 4;
    public static final int MODE_WIND = 7;

    /**
     * Wind levels as stored in value3; nextWindLevel steps from 0 to 3 and wraps back to 0.
     */
    public static final int WIND_LEVEL_AUTO = 0;
    public static final int WIND_LEVEL_LOW = 1;
    public static final int WIND_LEVEL_MIDDLE = 2;
    public static final int WIND_LEVEL_HIGH = 3;

    /**
     * Client-side scan values: SCAN_BOTH is the sum of the other two (4 + 16 = 20), and
     * getScanMode and setScanMode map them to bits 3 and 6 of value1.
     */
    public static final int SCAN_LEFT_RIGHT = 16;
    public static final int SCAN_UP_DOWN = 4;
    public static final int SCAN_BOTH = 20;
    public static final int SCAN_NONE = 0;

    /**
     * Inclusive range in whole degrees that setTemperature accepts; a value outside it leaves the
     * status untouched.
     */
    public static final int MAX_TEMPERATURE = 30;
    public static final int MIN_TEMPERATURE = 17;

    /**
     * Builds the text for a scene action. When bit 0 of value1 is set, it gives the mode name plus
     * the whole-degree temperature, except in wind mode; otherwise it gives the off text. The
     * temperature is all of value4 divided by ten, so 260 shows as 26.
     */
    public static String getActionDescription(Action action) {
        StringBuilder result = new StringBuilder();
        int mode = action.getValue2();
        int temp = action.getValue4() / 10;
        boolean isPowerOn = (action.getValue1() & 0x1) == 1;
        if (isPowerOn) {
            // Starts as automatic, so a mode code with no case still yields a name.
            int modeRes = R.string.conditioner_auto;
            switch (mode) {
                case MODE_AUTO:
                    modeRes = R.string.conditioner_auto;
                    break;
                case MODE_DRY:
                    modeRes = R.string.ac_state_model_dry;
                    break;
                case MODE_COLD:
                    modeRes = R.string.conditioner_cold;
                    break;
                case MODE_HOT:
                    modeRes = R.string.conditioner_hot;
                    break;
                case MODE_WIND:
                    modeRes = R.string.conditioner_wind;
                    break;
                default:
                    break;
            }
            result.append(context.getString(modeRes));
            if (hasTemperature(mode)) {
                result.append(" ").append(temp).append(context.getString(R.string.conditioner_temperature_unit));
            }
        } else {
            result.append(context.getString(R.string.action_off));
        }
        return result.toString();
    }

    /**
     * A null status counts as off; otherwise only bit 0 matters, so 0x49 is on and 0x48 is off.
     */
    public static boolean isPowerOn(DeviceStatus deviceStatus) {
        boolean result = false;
        if (deviceStatus != null) {
            result = (deviceStatus.getValue1() & 0x1) == 1;
        }
        return result;
    }

    /**
     * Automatic and dry modes have no user-set wind level; getWindLevelText shows automatic wind
     * for them.
     */
    public static boolean hasWindLevel(int mode) {
        return mode != MODE_AUTO &&
                mode != MODE_DRY;
    }

    /**
     * Only wind mode hides the temperature.
     */
    public static boolean hasTemperature(int mode) {
        return mode != MODE_WIND;
    }

    /**
     * Returns the level after the given one in the order auto, low, middle, high. High (index 3)
     * gives index 4, which wraps to 0 (auto). A value not in the list makes indexOf return -1, so
     * the index becomes 0 and the result is also auto.
     */
    public static int nextWindLevel(final int windLevel) {
        final List<Integer> list = new ArrayList<Integer>();
        list.add(WIND_LEVEL_AUTO);
        list.add(WIND_LEVEL_LOW);
        list.add(WIND_LEVEL_MIDDLE);
        list.add(WIND_LEVEL_HIGH);

        int index = list.indexOf(windLevel) + 1;
        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return MODE_AUTO;
        }
    }

    /**
     * 获取下一个扫风模式
     *
     * @param currentScanMode 当前扫风模式
     * @return 下一个扫风模式
     */
    public static int nextScanMode(final int currentScanMode) {
        final List<Integer> list = new ArrayList<Integer>();
        list.add(SCAN_NONE);
        list.add(SCAN_LEFT_RIGHT);
        list.add(SCAN_UP_DOWN);
        list.add(SCAN_BOTH);

        // SCAN_BOTH at index 3 wraps to SCAN_NONE, and an unknown value gives index 0, which is
        // also SCAN_NONE.
        int index = list.indexOf(currentScanMode) + 1;
        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return SCAN_NONE;
        }
    }


    /**
     * Cycles auto, dry, cold, hot, wind and back to auto; any other code, such as 5, gives index 0
     * and so auto.
     */
    public static int nextMode(final int currentMode) {
        final List<Integer> list = new ArrayList<Integer>();
        list.add(MODE_AUTO);
        list.add(MODE_DRY);
        list.add(MODE_COLD);
        list.add(MODE_HOT);
        list.add(MODE_WIND);

        int index = list.indexOf(currentMode) + 1;
        if (index >= list.size()) {
            index = 0;
        }

        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return MODE_AUTO;
        }
    }

    /**
     * A null status falls back to automatic mode; otherwise value2 passes through toMode
     * unchanged.
     */
    public static int getMode(final DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            return toMode(deviceStatus.getValue2());
        } else {
            return MODE_AUTO;
        }
    }

    /**
     * Keeps only the low 16 bits and converts tenths to whole degrees, truncating: a low half of
     * 245 gives 24.
     */
    public static int getTemperature(int value) {
        value &= 0xFFFF;
        final int temperatureTenTimes = value;
        return temperatureTenTimes / 10;
    }

    /**
     * 获取客户端扫风模式
     *
     * @param deviceStatus 设备状态
     * @return 0 关闭
     * || 4 上下扫风
     * || 16 左右扫风
     * || 20 两面都扫风
     */
    public static int getScanMode(DeviceStatus deviceStatus) {
        // deviceStatus must be non-null here. Bit 3 (0x8) marks up-down scan and bit 6 (0x40)
        // marks left-right scan, so a value1 of 0x49 gives SCAN_BOTH and 0x09 gives SCAN_UP_DOWN.
        int value1 = deviceStatus.getValue1();
        final boolean isUpDownNoStraight = ((value1 >> 3) & 0x1) == 1;
        // isLeftRightStraight == true时，为扫风模式：左右扫风
        final boolean isLeftRightStraight = ((value1 >> 6) & 0x1) == 1;

        if (isUpDownNoStraight && isLeftRightStraight) {
            return SCAN_BOTH;
        } else if (isUpDownNoStraight) {
            return SCAN_UP_DOWN;
        } else if (isLeftRightStraight) {
            return SCAN_LEFT_RIGHT;
        } else {
            return SCAN_NONE;
        }
    }

    /**
     * Returns the stored code as is, so value2 codes and the MODE_ constants are the same numbers.
     */
    public static int toMode(final int mode) {
        return mode;
    }

    /**
     * 获取工作模式字符串
     */
    public static String getModeText(DeviceStatus deviceStatus) {
        // A null status and an unknown code both end with the automatic text, because getMode
        // returns MODE_AUTO for null and the switch keeps this default.
        int modeResId = R.string.conditioner_auto;
        int mode = getMode(deviceStatus);
        switch (mode) {
            case MODE_AUTO:
                modeResId = R.string.conditioner_auto;
                break;
            case MODE_DRY:
                modeResId = R.string.ac_state_model_dry;
                break;
            case MODE_COLD:
                modeResId = R.string.conditioner_cold;
                break;
            case MODE_HOT:
                modeResId = R.string.conditioner_hot;
                break;
            case MODE_WIND:
                modeResId = R.string.conditioner_wind;
                break;
            default:
                break;
        }
        return getString(modeResId);
    }


    /**
     * Returns a string resource id, or 0 when the code matches no case. Automatic mode uses
     * ac_state_auto here, not the conditioner_auto text used by getModeText.
     */
    public static int getModeStringRes(int mode) {
        int stringRes = 0;
        switch (mode) {
            case MODE_HOT:
                stringRes = R.string.conditioner_hot;
                break;
            case MODE_COLD:
                stringRes = R.string.conditioner_cold;
                break;
            case MODE_AUTO:
                stringRes = R.string.ac_state_auto;
                break;
            case MODE_WIND:
                stringRes = R.string.conditioner_wind;
                break;
            case MODE_DRY:
                stringRes = R.string.ac_state_model_dry;
                break;
        }
        return stringRes;
    }

    /**
     * Reads the high 16 bits, where setTemperature writes, and converts tenths to degrees: 260 <<
     * 16 gives 26.
     */
    public static int getTargetTemperature(int value) {
        return (value >> 16) / 10;
    }

    /**
     * 获取风速级别字符串
     */
    public static String getWindLevelText(DeviceStatus deviceStatus) {
        int mode = getMode(deviceStatus);
        // deviceStatus must be non-null, since value3 is read from it directly.
        int windLevel = deviceStatus.getValue3();
        // Automatic and dry modes always show automatic wind, matching hasWindLevel. Other modes
        // show the stored level, and unknown levels also fall back to automatic.
        if (mode == MODE_AUTO || mode == MODE_DRY) {
            return getString(R.string.ac_wind_level_auto);
        } else {
            switch (windLevel) {
                case WIND_LEVEL_AUTO:
                    return getString(R.string.ac_wind_level_auto);
                case WIND_LEVEL_LOW:
                    return getString(R.string.conditioner_low_wind);
                case WIND_LEVEL_MIDDLE:
                    return getString(R.string.conditioner_middle_wind);
                case WIND_LEVEL_HIGH:
                    return getString(R.string.conditioner_high_wind);
            }
        }
        return getString(R.string.ac_wind_level_auto);
    }

    public static int toWindLevel(int windLevel) {
        return windLevel;
    }

    public static Drawable getWindLevelIcon(int windLevel) {
        // Starts from the automatic wind selector and replaces it for low, middle and high;
        // automatic and unknown levels keep the selector.
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_ac_wind_auto_selector);
        switch (windLevel) {
            case WIND_LEVEL_LOW:
                drawable = context.getResources().getDrawable(R.drawable.home_vrv_icon_small_wind);
                break;
            case WIND_LEVEL_MIDDLE:
                drawable = context.getResources().getDrawable(R.drawable.home_vrv_icon_middle_wind);
                break;
            case WIND_LEVEL_HIGH:
                drawable = context.getResources().getDrawable(R.drawable.home_vrv_icon_high_wind);
                break;
        }
        return drawable;
    }

    public static String getScanText(DeviceStatus deviceStatus) {
        // A null status and no scan both give an empty string. Both scans join the up-down text
        // and the left-right text with a full-width comma.
        if (deviceStatus != null) {
            switch (getScanMode(deviceStatus)) {
                case SCAN_NONE:
                    return "";
                case SCAN_LEFT_RIGHT:
                    return getString(R.string.left_right_wind_scan);
                case SCAN_UP_DOWN:
                    return getString(R.string.up_down_wind_scan);
                case SCAN_BOTH:
                    return getString(R.string.up_down_wind_scan) + "，" + getString(R.string.left_right_wind_scan);
            }
        }
        return "";
    }

    public static void setScanMode(DeviceStatus deviceStatus, int scanMode) {
        if (deviceStatus != null) {
            // Keeps bits 0 to 2 of value1, including the power bit, clears every higher bit, and
            // then sets bit 6 for left-right and bit 3 for up-down, so getScanMode reads back the
            // same mode. For example, 0x49 with SCAN_UP_DOWN becomes (0x49 & 0x7) | 0x8 = 0x09.
            // Unknown modes act like SCAN_NONE.
            int value = deviceStatus.getValue1();
            switch (scanMode) {
                case SCAN_NONE:
                default:
                    value &= 0x7;
                    break;
                case SCAN_LEFT_RIGHT:
                    value = (value & 0x7) | 0x40;
                    break;
                case SCAN_UP_DOWN:
                    value = (value & 0x7) | 0x8;
                    break;
                case SCAN_BOTH:
                    value = (value & 0x7) | (0x40 | 0x8);
                    break;
            }
            deviceStatus.setValue1(value);
        }
    }

    public static int toScanFlags(int scanMode) {
        // Maps a raw value1 to client scan flags while keeping bit 0: bit 3 adds 4 and bit 6 adds
        // 16, so 0x49 gives 1 | 4 | 16 = 21.
        int scanFlags = scanMode & 0x1;
        scanFlags |= ((scanMode >> 3) & 0x1) == 1 ? SCAN_UP_DOWN : 0;
        scanFlags |= ((scanMode >> 6) & 0x1) == 1 ? SCAN_LEFT_RIGHT : 0;
        return scanFlags;
    }


    public static void setTemperature(DeviceStatus deviceStatus, int temperature) {
        int value = 0;
        if (deviceStatus != null) {
            // Puts the new degrees, times ten, into the high 16 bits and refills the low 16 bits
            // with the current low value rounded down to a whole degree. For example, a low half
            // of 245 and a temperature of 26 give (260 << 16) + 240. A temperature outside 17 to
            // 30 leaves value4 as it was.
            value = deviceStatus.getValue4();
            final int currentTargetTemperature = getTemperature(value);
            if (temperature >= MIN_TEMPERATURE && temperature <= MAX_TEMPERATURE) {
                value = temperature * 10 << 16;
                value += currentTargetTemperature * 10;
                deviceStatus.setValue4(value);
            }
        } else {
            MyLogger.wlog().w("美的空调 deviceStatus is null");
        }
    }
}
