/*
 * Returns "110" when the country string starts with any of four prefixes, and an empty string
 * otherwise. The city argument does not change the result.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

/**
 * 电话工具类
 */

public class TelephoneUtil {
    public static String getAlarmPhoneNumberByCountry(String country, String city) {
        if (!TextUtils.isEmpty(country)) {
            if (isCountry(country, "cn")
                    || isCountry(country, "\u4e2d\u56fd")
                    || isCountry(country, "\u4e2d\u570b")
                    || isCountry(country, "china")) {
                if (!TextUtils.isEmpty(city)) {
                }
                return "110";
            }
        }
        return "";
    }

    /**
     * startsWith is case-sensitive, so "China" matches none of the prefixes.
     */
    private static boolean isCountry(String country, String prefix) {
        return country.startsWith(prefix);
    }
}
