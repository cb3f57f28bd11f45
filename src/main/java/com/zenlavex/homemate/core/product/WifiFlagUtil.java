/*
 * Turns a wifi flag into a log label that always ends with the number in brackets.
 */
package com.zenlavex.homemate.core.product;

/**
 * Names of the wifi flags of the device description table, for logs.
 */
public class WifiFlagUtil {

    public static String getName(int wifiFlag) {
        switch (wifiFlag) {
            case -1:
                return "unknown(-1)";
            case 0:
                return "zigbee(0)";
            case 1:
                return "wifi device(1)";
            case 2:
                return "wifi gateway(2)";
            case 3:
                return "wifi hub(3)";
            case 4:
                return "mixpad gateway(4)";
            case 257:
                return "wifi gateway(257)";
            // Unlisted flags keep only the number, e.g. 5 gives "flag(5)"; 2 and 257 share a name
            // and differ by number.
            default:
                return "flag(" + wifiFlag + ")";
        }
    }
}
