/*
 * Static helpers that turn an int mode into a Chinese display name and that read power and idle
 * state from the value1 and value3 fields of a DeviceStatus.
 */
package app.util2;

import com.zenlavex.homemate.bo.DeviceStatus;

public class AirModeUtil {

    public static String getModeName(int mode) {
        // Modes outside 0 to 5 match no case and return this empty string.
        String name = "";
        switch (mode){
            case 0:
                name = "无模式";
                break;
            case 1:
                name = "吹风模式";
                break;
            case 2:
                name = "换气模式";
                break;
            case 3:
                name = "干燥模式";
                break;
            case 4:
                name = "风暖弱模式";
                break;
            case 5:
                name = "风暖强模式";
                break;
        }
        return name;
    }

    public static boolean isBlowMode(int mode) {
        return mode == 1;
    }

    /**
     * value1 为 1 且 value3 为 0 时返回 true
     */
    public static boolean isIdleStatus(DeviceStatus deviceStatus){
        // A null status returns false.
        if (deviceStatus != null){
            if (deviceStatus.getValue1() == 1 && deviceStatus.getValue3() == 0){
                return true;
            }
        }
        return false;
    }

    public static int normalizeMode(int value){
        return value;
    }

    /**
     * value1 为 1 表示关机
     */
    public static boolean isPowerOff(DeviceStatus deviceStatus) {
        // A null status counts as on.
        return deviceStatus != null && deviceStatus.getValue1() == 1;
    }

    /**
     * Delegates to isPowerOff, so it shares that method's null handling.
     */
    public static boolean isOff(DeviceStatus deviceStatus) {
        return isPowerOff(deviceStatus);
    }
}
