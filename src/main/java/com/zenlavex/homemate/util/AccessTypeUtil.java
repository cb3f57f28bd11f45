/*
 * Reads an access type from a hex string by turning it into a binary string padded with leading
 * zeros to 40 digits and taking the two digits at indexes 4 and 5; it counts as enabled only when
 * that pair is "01".
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.math.BigInteger;

/**
 * 根据16进制的字符串，类型解析接入类型
 */
public class AccessTypeUtil {
    public class AccessType {
        public static final String TYPE_00 = "00";
        public static final String TYPE_01 = "01";
        public static final String TYPE_10 = "10";
        public static final String TYPE_11 = "11";
    }
    /**
     * Returns "" for null or empty input; BigInteger throws NumberFormatException on non-hex text.
     * Values wider than 40 bits are returned unpadded, so fixed positions shift.
     */
    public static String hexToBinary40(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return "";
        }
        BigInteger bi = new BigInteger(hexString, 16);
        String result = bi.toString(2);
        if (result.length() < 40) {//40位
            int len = 40 - result.length();
            StringBuilder prefix = new StringBuilder();
            for (int i = 0; i < len; ++i) {
                prefix.append("0");
            }
            result = prefix.toString() + result;
        }
        return result;
    }

    public static boolean isAccessTypeEnabled(String hexString) {
        String result = hexToBinary40(hexString);
        if(TextUtils.isEmpty(result)) {
            return false;
        }
        // These are the 5th and 6th digits from the left; hex "0400000000" is 2^34, which puts a 1
        // at index 5 and gives "01".
        String accessTypeString = result.substring(4, 6);
        MyLogger.commLog().i("result = " + result + "\n; accessType = " + accessTypeString);
        return !TextUtils.isEmpty(accessTypeString) && StringUtil2.isEqual(accessTypeString, AccessType.TYPE_01);
    }

}
