/*
 * Static helpers for sweeper screens. They read the sweep mode from the stored device status and
 * turn an error bit field into one localized message. They also pick a product key string by
 * device type and a time unit label by size, and match two specific phone builds. The message and
 * label helpers read resources through the application's static context.
 */
package com.zenlavex.homemate.device.sweeper;

import android.os.Build;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;

public class SweeperUtils {

    public static final String SWEEPER_KEY = "ldSweeper";
    public static final String SWEEPER_NET_MATCH_KEY = "ldSweeper_net_match";

    /**
     * Masks for bits 0 to 14, tested by getErrString from the lowest bit upward.
     */
    private static final int ERR_BIT_1 = 0x1 << 0;
    private static final int ERR_BIT_2 = 0x1 << 1;
    private static final int ERR_BIT_4 = 0x1 << 2;
    private static final int ERR_BIT_8 = 0x1 << 3;
    private static final int ERR_BIT_16 = 0x1 << 4;
    private static final int ERR_BIT_32 = 0x1 << 5;
    private static final int ERR_BIT_64 = 0x1 << 6;
    private static final int ERR_BIT_128 = 0x1 << 7;
    private static final int ERR_BIT_256 = 0x1 << 8;
    private static final int ERR_BIT_512 = 0x1 << 9;
    private static final int ERR_BIT_1024 = 0x1 << 10;
    private static final int ERR_BIT_2048 = 0x1 << 11;
    private static final int ERR_BIT_4096 = 0x1 << 12;
    private static final int ERR_BIT_8192 = 0x1 << 13;
    private static final int ERR_BIT_16384 = 0x1 << 14;

    public static int getSweepMode(Device device) {
        Action deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        // Only the low nibble of value2 is the mode, so 0x23 gives 3. With no stored status the
        // result is -1.
        return deviceStatus != null ? deviceStatus.getValue2() & 0x0f : -1;
    }

    /**
     * Checks run in else-if order from bit 0, so only the lowest set bit picks the message. Bits 0
     * and 1, 2 and 3, 4 and 5, 6 and 7, and 11 and 12 share messages, as do bits 8 and 10. For
     * example, 0x0C gives toast2 and 0x300 gives toast5 from bit 8. Zero, or only bits 15 and up,
     * returns an empty string.
     */
    public static String getErrString(int errCode) {
        MyLogger.wulog().i("getErrString, errCode = " + errCode);
        String result = "";
        if ((errCode & ERR_BIT_1) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast1).toString();
        } else if ((errCode & ERR_BIT_2) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast1).toString();
        } else if ((errCode & ERR_BIT_4) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast2).toString();
        } else if ((errCode & ERR_BIT_8) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast2).toString();
        } else if ((errCode & ERR_BIT_16) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast3).toString();
        } else if ((errCode & ERR_BIT_32) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast3).toString();
        } else if ((errCode & ERR_BIT_64) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast4).toString();
        } else if ((errCode & ERR_BIT_128) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast4).toString();
        } else if ((errCode & ERR_BIT_256) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast5).toString();
        } else if ((errCode & ERR_BIT_512) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast6).toString();
        } else if ((errCode & ERR_BIT_1024) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast5).toString();
        } else if ((errCode & ERR_BIT_2048) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast7).toString();
        } else if ((errCode & ERR_BIT_4096) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast7).toString();
        } else if ((errCode & ERR_BIT_8192) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast8).toString();
        } else if ((errCode & ERR_BIT_16384) > 0) {
            result = ViHomeProApp.getStaticContext().getResources().getText(R.string.sweeper_err_toast9).toString();
        }
        return result;

    }

    /**
     * Listed types are checked before the second type test, so a device matching both gets the
     * first key. Null or unmatched devices get the third.
     */
    public static String getProductKey(Device device) {
        if (device != null) {
            if (ProductManager.isListedType(device)) {
                return "PRODUCT_KEY_PLACEHOLDER_A";
            } else if (ProductManager.isFlag4Type19999012(device)) {
                return "PRODUCT_KEY_PLACEHOLDER_B";
            }
            return "PRODUCT_KEY_PLACEHOLDER_C";
        }
        return "PRODUCT_KEY_PLACEHOLDER_C";
    }

    /**
     * Picks only the unit; the value is not converted. 59 gives seconds, 90 gives minutes and 3600
     * gives hours. Negative values give seconds.
     */
    public static String getTimeUnit(int time) {
        if (time < 60) {
            return ViHomeProApp.getStaticContext().getResources().getString(R.string.time_second);
        } else if (time < 3600) {
            return ViHomeProApp.getStaticContext().getResources().getString(R.string.timing_minute);
        } else {
            return ViHomeProApp.getStaticContext().getResources().getString(R.string.countDown_hour);
        }
    }

    public static boolean isOnePlusA5000() {
        // Case-sensitive exact match on manufacturer, model and release "10"; a release string
        // such as "10.0" does not match.
        if ("OnePlus".equals(Build.MANUFACTURER) && "ONEPLUS A5000".equals(Build.MODEL) && "10".equals(Build.VERSION.RELEASE)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOppoPdem10() {
        // Same exact-match rule as isOnePlusA5000, applied to a different manufacturer and model.
        if ("OPPO".equals(Build.MANUFACTURER) && "PDEM10".equals(Build.MODEL) && "10".equals(Build.VERSION.RELEASE)) {
            return true;
        } else {
            return false;
        }

    }
}
