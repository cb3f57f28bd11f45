/*
 * Translates numeric air-conditioner settings into fixed string values: getModeValue maps mode
 * indices 0 to 4, and getWindSpeedValue maps fan-speed indices 0 to 3.
 */
package com.seldeno.util;

public class SeldeNoUtils {
    /**
     * 获取模式对应的value
     *
     * @param modeState 0：制冷，1：制热，2：自动，3：送风，4：除湿
     * @return
     */
    public static String getModeValue(int modeState) {
        // Starts empty, so an index outside 0 to 4, such as -1 or 5, returns an empty string
        // rather than null.
        String value = "";
        switch (modeState) {
            case 0:
                value = "cold";
                break;
            case 1:
                value = "heat";
                break;
            case 2:
                value = "auto";
                break;
            case 3:
                value = "airsupply";
                break;
            case 4:
                value = "dehumidification";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 获取风速对应的value
     *
     * @param speed 0：自动，1：低风，2：中风，3：高风
     * @return
     */
    public static String getWindSpeedValue(int speed) {
        // Same rule as for modes: an unknown speed such as 4 hits default and returns the empty
        // string.
        String value = "";
        switch (speed) {
            case 0:
                value = "auto";
                break;
            case 1:
                value = "low";
                break;
            case 2:
                value = "medium";
                break;
            case 3:
                value = "high";
                break;
            default:
                break;
        }
        return value;
    }


}
