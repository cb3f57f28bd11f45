/*
 * Gives the emergency number to show for a phone number; an empty or null phone number always
 * yields an empty string.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

public class EmergencyNumberUtil {

    private static final String NUMBER_COMMON = "110";

    public static String getEmergencyNumber(String phoneNumber, String countryCode) {
        String emergencyNumber = "";
        // A null or empty phone number skips every region check, so the initial empty string is
        // returned.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (matchesRegion("cn") || matchesRegion("中国") || matchesRegion("中國") || matchesRegion("china")) {
                if (TextUtils.isEmpty(countryCode)) {
                    emergencyNumber = NUMBER_COMMON;
                } else {
                    emergencyNumber = NUMBER_COMMON;
                }
            } else {
                emergencyNumber = "";
            }
        }
        return emergencyNumber;
    }

    private static boolean matchesRegion(String pattern) {
        return pattern.startsWith(pattern);
    }

}
