/*
 * Reads this app's own version name and code through PackageManager and compares two dotted
 * numeric version strings segment by segment. Both version getters go through getPackageInfo,
 * which logs any lookup failure and then returns null.
 */
package com.zenlavex.homemate.common.apatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 版本调度工具
 */
public class VersionTools {

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up the package matching the context's own package name; on any exception the stack
     * trace is printed and logged, and pi stays null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return pi;
    }

    /**
     * Returns true when the hub version is at least the agreement version, compared left to right
     * as integers: "1.2.3" vs "1.2" gives true, "1.2" vs "1.2" gives true, "1.2" vs "1.2.1" gives
     * false, and "2.0" vs "1.9.9" gives true at the first segment. Empty input yields false, and a
     * non-numeric segment makes Integer.parseInt throw NumberFormatException, which is not caught
     * here.
     */
    public static boolean isGreaterThanAgreementVer(String hubSoftwareVersion, String agreementVersion) {
        boolean result = false;

        if (!TextUtils.isEmpty(hubSoftwareVersion) && !TextUtils.isEmpty(agreementVersion)) {
            // A hub version starting with "v" is not compared at all and yields false.
            if (!hubSoftwareVersion.startsWith("v")) {
                String[] hubVersionChar = hubSoftwareVersion.split("\\.");
                String[] critialVersionChar = agreementVersion.split("\\.");
                int hubVersionCharLen = hubVersionChar.length;
                int critialVersionCharLen = critialVersionChar.length;
                if (hubVersionCharLen >= critialVersionCharLen) {
                    for (int i = 0; i < critialVersionCharLen; i++) {
                        int hubVersionCharToInt = Integer.parseInt(hubVersionChar[i]);
                        int critialVersionCharToInt = Integer.parseInt(critialVersionChar[i]);
                        if (hubVersionCharToInt > critialVersionCharToInt) {
                            return true;
                        } else if (hubVersionCharToInt < critialVersionCharToInt) {
                            return result;
                        }
                    }
                    return true;
                } else {
                    for (int i = 0; i < hubVersionCharLen; i++) {
                        int hubVersionCharToInt = Integer.parseInt(hubVersionChar[i]);
                        int critialVersionCharToInt = Integer.parseInt(critialVersionChar[i]);
                        if (hubVersionCharToInt > critialVersionCharToInt) {
                            return true;
                        } else if (hubVersionCharToInt < critialVersionCharToInt) {
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }
}
