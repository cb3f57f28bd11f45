/*
 * Detects the phone's vendor ROM from system properties, build.prop and Build fields, decides
 * which push channels are usable, and tells which stored push token a given token belongs to.
 * System properties are read by reflection on the hidden SystemProperties class, falling back to
 * defaults when that fails. Push tokens are shared state in PushTokenPrefs. isFcmSupported clears
 * the stored FCM token for accounts on mainland servers, which changes every later FCM check,
 * including those inside getPushTokenType.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomUtils {
    private static final String miuiVersionNameProp = "ro.miui.ui.version.name";
    private static final String miuiVersionCodeProp = "ro.miui.ui.version.code";
    private static final String miuiStorageProp = "ro.miui.internal.storage";
    private static final String huaweiApiLevelProp = "ro.build.hw_emui_api_level";
    private static final String emuiVersionProp = "ro.build.version.emui";
    private static final String hwSystemVersionProp = "ro.confg.hw_systemversion";
    public static final String huaweiHmsPackage = "com.huawei.hwid";
    /**
     * min version 2.5.3.0
     */
    public static final int huaweiMinHmsVersion = 20503000;
    /**
     * emui 最低版本号
     */
    private static final int minEmuiApiLevel = 11;
    private static final String hmsAppIdKey = "com.huawei.hms.client.appid";
    private static final String hmsAppIdPrefix = "appid=";
    public static final String miuiTag = "sys_miui";
    public static final String emuiTag = "sys_emui";
    public static final String flymeTag = "sys_flyme";
    public static final String otherTag = "sys_other";

    /**
     * Returns the code of the first stored token that StringUtil2.matchesToken pairs with token,
     * checked in a fixed order that yields 1, 6, 2, 3, 5 and 4. It returns 0 when nothing matches
     * or any check throws. The miui, huawei and fcm tokens only count when their channel check
     * passes, so an equal token on an unavailable channel falls through to the later checks.
     */
    public static int getPushTokenType(String token) {
        String miuiToken = PushTokenPrefs.getMiuiToken();
        String huaweiToken = PushTokenPrefs.getHuaweiToken();
        String fcmToken = PushTokenPrefs.getFcmToken();
        final String vivoToken = PushTokenPrefs.getVivoToken();
        final String oppoToken = PushTokenPrefs.getOppoToken();
        final String honorToken = com.zenlavex.homemate.sharedPreferences.PushTokenPrefs.getHonorToken();
        MyLogger.kLog().d("miuiToken:" + miuiToken + ",huaweiToken:" + huaweiToken
                + ",fcmToken:" + fcmToken + ",oppoToken:" + oppoToken + ",honorToken:" + honorToken
                + ",token:" + token);
        try {
            if (RomUtils.isMiuiTokenAvailable() && StringUtil2.matchesToken(token, miuiToken)) {
                return 1;
            } else if (StringUtil2.matchesToken(token, honorToken)) {
                return 6;
            } else if (isHuaweiSupportNc() && StringUtil2.matchesToken(token, huaweiToken)) {
                return 2;
            } else if (isFcmSupported() && StringUtil2.matchesToken(token, fcmToken)) {
                return 3;
            } else if (StringUtil2.matchesToken(token, vivoToken)) {
                return 5;
            } else if (StringUtil2.matchesToken(token, oppoToken)) {
                return 4;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the one-argument SystemProperties.get. Any failure, including a value that is not an
     * integer, is caught and yields 0, which is below minEmuiApiLevel.
     */
    public static int getEmuiApiLevel() {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");

            //get 只有一个参数的方法
            Method get = clz.getDeclaredMethod("get",
                    String.class);
            //调用get 方法获取那个值
            String emuiApiLevelStr = (String) get.invoke(clz, huaweiApiLevelProp);
            return Integer.parseInt(emuiApiLevelStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Detect Honor Magic OS version number from system properties.
     * - Magic OS 6 -> 6, Magic OS 7 -> 7, Magic OS 8 -> 8, Magic OS 9 -> 9
     * - If magic version cannot be determined, return -1
     *
     * @return Major Magic OS version number if detected, otherwise -1
     */
    public static int getHonorMagicOsVersion() {
        String version = getSystemDisplayVersion();
        version = version == null ? "" : version.toLowerCase();

        // Works on the first non-empty version string, lower-cased. If that string lacks "magic"
        // the result is -1, even when a later property would contain it.
        if (!version.contains("magic")) {
            return -1;
        }

        // Try to extract the major number following "magic" prefix (e.g., "magic6", "magic 7", "magicos8")
        Pattern pattern = Pattern.compile("magic(?:os)?[\\s_\\-]*([0-9]{1,2})");
        Matcher matcher = pattern.matcher(version);
        if (matcher.find()) {
            try {
                int major = Integer.parseInt(matcher.group(1));
                MyLogger.hzqLog().d("getHonorMagicOS: " + major);
                return major;
            } catch (Exception ignored) {
                return -1;
            }
        }

        return -1;
    }

    private static String getSystemDisplayVersion() {
        // The properties are tried in this order and the first non-empty value wins. If all are
        // empty, Build.DISPLAY and then Build.FINGERPRINT are used, and otherwise an empty string
        // is returned.
        String[] VERSION_KEYS = {
                "ro.build.version.magic",
                "ro.build.version.magicos",
                "ro.build.version.magic_ui",
                "ro.build.version.emui",
                "ro.build.display.id",
                "ro.build.fingerprint",
                "ro.vendor.build.display.id",
        };
        String rawVersion = "";
        for (String key : VERSION_KEYS) {
            String value = getSystemProperty(key, "");
            if (value != null && !value.isEmpty()) {
                rawVersion = value;
                break;
            }
        }
        if (rawVersion.isEmpty()) {
            if (Build.DISPLAY != null) {
                rawVersion = Build.DISPLAY;
            } else if (Build.FINGERPRINT != null) {
                rawVersion = Build.FINGERPRINT;
            }
        }
        return rawVersion;
    }


    /**
     * The two-argument get returns defaultValue for an unset key, and a reflection failure is
     * logged and also yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reflection to hidden API
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
        return defaultValue;
    }


    /**
     * 获取华为推送的appId，是否有效。
     *
     * @param context
     * @return true 有效，false 无效
     */
    public static final boolean hasValidHuaweiAppId(Context context) {
        String appId = "";
        try {
            PackageManager pm = context.getPackageManager();
            BaseBundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = metaData != null ? metaData.getString(hmsAppIdKey) : "";
            // A metadata value such as "appid=12345" becomes "12345". Missing metadata, or an
            // empty result after stripping, means no valid id.
            appId = !StringUtil2.isEmptyString(appId) ? appId.replace(hmsAppIdPrefix, "").trim() : appId;
            MyLogger.hlog().v("the huawei appid:" + appId);
            return !StringUtil2.isEmptyString(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是小米设备
     */
    public static boolean isMiuiDevice() {
        return isMiuiRom(ViHomeApplication.getAppContext());
    }

    /**
     * 判断是否是Honor设备
     */
    public static boolean isHonorDevice() {
        try {
            String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;
            MyLogger.hzqLog().d("isHonorDevice-> manufacturer: " + manufacturer);
            // Manufacturer and model are joined with a comma and lower-cased, so the match ignores
            // case.
            return !StringUtil2.isEmptyString(manufacturer) && manufacturer.toLowerCase().contains("honor");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isEmuiRom() {
        // Above API 25 the three properties are read through SystemProperties; older releases
        // parse build.prop with BuildPropReader, where a read failure gives false. Any one present
        // property is enough to return true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            String emuiApiLevel = getSystemProperty(huaweiApiLevelProp, "");
            String emuiVersion = getSystemProperty(emuiVersionProp, "");
            String hwVersion = getSystemProperty(hwSystemVersionProp, "");
            return !TextUtils.isEmpty(emuiApiLevel) || !TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(hwVersion);
        } else {
            try {
                BuildPropReader buildPropReader = BuildPropReader.getInstance();
                return buildPropReader.getPropertyOrDefault(huaweiApiLevelProp, null) != null
                        || buildPropReader.getPropertyOrDefault(emuiVersionProp, null) != null
                        || buildPropReader.getPropertyOrDefault(hwSystemVersionProp, null) != null;
            } catch (IOException e) {
                MyLogger.hlog().e("can not read build.prop.err:" + e.getMessage());
                return false;
            }
        }
    }

    /**
     * 获取hwid 服务包的版本号是否大于等于2.5.3.0
     *
     * @param context
     * @return
     */
    public static final boolean isHuaweiHmsCoreInstalled(Context context) {
        return AppUtils.getPackageVersionCode(context, huaweiHmsPackage) >= huaweiMinHmsVersion;
    }

    /**
     * 手机是否支持华为的 NC 服务
     */
    public static boolean isHuaweiSupportNc() {
        Context context = ViHomeApplication.getContext();
        // All four checks must hold. The value is computed once for the log and then evaluated
        // again for the return, so the property and package reads run twice per call.
        boolean isSupport = (RomUtils.isEmuiRom() && RomUtils.hasValidHuaweiAppId(context)
                && RomUtils.isHuaweiHmsCoreInstalled(context)
                && RomUtils.getEmuiApiLevel() >= RomUtils.minEmuiApiLevel);
        MyLogger.sLog().d("isHuaweiSupportNc:" + isSupport);
        return RomUtils.isEmuiRom() && RomUtils.hasValidHuaweiAppId(context)
                && RomUtils.isHuaweiHmsCoreInstalled(context) &&
                RomUtils.getEmuiApiLevel() >= RomUtils.minEmuiApiLevel;
    }


    public static boolean isMiuiRom(Context context) {
        try {
            BuildPropReader buildPropReader = BuildPropReader.getInstance();
            // Any one of the three properties marks the ROM. If build.prop cannot be read, a
            // case-sensitive substring check on the joined manufacturer and model is used instead.
            return buildPropReader.getPropertyOrDefault(miuiVersionCodeProp, null) != null
                    || buildPropReader.getPropertyOrDefault(miuiVersionNameProp, null) != null
                    || buildPropReader.getPropertyOrDefault(miuiStorageProp, null) != null;
        } catch (IOException e) {
            String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;
            return !StringUtil2.isEmptyString(manufacturer)
                    && manufacturer.contains("Xiaomi");
        }
    }

    public static boolean isSamsungDevice() {
        try {
            String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;
            MyLogger.hzqLog().d("isSamsungDevice-> manufacturer: " + manufacturer);
            // Unlike isHonorDevice, the joined string is not lower-cased, so only the exact
            // lower-case spelling matches.
            return !StringUtil2.isEmptyString(manufacturer) && manufacturer.contains("samsung");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否支持FCM推送
     */
    public static boolean isFcmSupported() {
        // With no stored FCM token the answer is false. With a token present, an account on
        // mainland servers clears the stored token before returning false, so later calls stay
        // false until a new token is saved.
        if (!TextUtils.isEmpty(PushTokenPrefs.getFcmToken())) {
            /**
             * 中国服务器下，不使用FCM通道。
             */
            if (AccountUtils.isChinaLanServer(ViHomeApplication.getContext())) {
                MyLogger.kLog().d("Phone support FCM,but user connect china lan server,don't enable fcm.");
                PushTokenPrefs.setFcmToken("");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否可以接收FCM通知消息
     */
    public static boolean isFcmEnabled() {
        boolean isSupportFcm = isFcmSupported();
        boolean isEnableFcmReceiveNotifyMsg = PushTokenPrefs.isFcmNotifyEnabled();
        MyLogger.kLog().d("isSupportFcm:" + isSupportFcm + ",isEnableFcmReceiveNotifyMsg:" + isEnableFcmReceiveNotifyMsg);
        // The channel must be supported and the user's FCM notification setting in PushTokenPrefs
        // must be enabled.
        return isSupportFcm && isEnableFcmReceiveNotifyMsg;
    }


    /**
     * 判断是否是VIVO设备
     */
    public static boolean isVivoDevice() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        // Either brand or manufacturer may match, ignoring case.
        return "vivo".equalsIgnoreCase(brand) || "vivo".equalsIgnoreCase(manufacturer);
    }

    /**
     * 判断是否可以使用VIVO推送
     */
    public static boolean isVivoPushAvailable() {
        boolean isVivo = isVivoDevice();
        boolean hasToken = !StringUtil2.isEmptyString(PushTokenPrefs.getVivoToken());
        return isVivo && hasToken;
    }

    public static boolean isMiuiTokenAvailable() {
        // Pairs the property-based ROM check with a stored miui token, the same way
        // isVivoPushAvailable pairs its device check with a token.
        boolean isXiaomi = isMiuiDevice();
        boolean hasToken = !StringUtil2.isEmptyString(PushTokenPrefs.getMiuiToken());
        return isXiaomi && hasToken;
    }

    /**
     * From Android 10 an app in the background may not open a screen, so a push dialog waits for
     * the user to tap its notification.
     */
    public static boolean needsNotificationClick() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
