/*
 * Static phone and app details. Only getCurrentLangue reads anything (the default Locale's
 * language); every other getter returns null.
 */
package com.velravik.sdk.utils;

import android.content.Context;

public class PhoneUtil {
    public static String getAndroidVersion() {
        return null;
    }
    public static String getAppDid() {
        return null;
    }
    public static String getBrand() {
        return null;
    }
    public static String getIpAddr() {
        return null;
    }
    /** The phone's language as the platform expects it, e.g. "zh" or "en". */
    public static String getCurrentLangue() {
        // Reads the default Locale on each call, so a later Locale.setDefault changes what is
        // returned.
        return java.util.Locale.getDefault().getLanguage();
    }
    public static String getModel() {
        return null;
    }
    public static String getProvidersId() {
        return null;
    }
    public static String getTerminalDeviceType() {
        return null;
    }
    public static String getUniqueID(Context context) {
        return null;
    }
}
