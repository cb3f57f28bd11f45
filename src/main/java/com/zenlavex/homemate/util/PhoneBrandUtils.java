/*
 * Detects the phone's system build and which push channel it can use, and maps the answer to a
 * number: 1, 2 or 3 for the three channels, checked in that order, or 0 when none applies.
 * Detection reads system properties either through BuildProperties or through reflection on
 * android.os.SystemProperties. When the property file cannot be read, it falls back to the Build
 * manufacturer and model strings. Push support also depends on tokens held in PushTokenCache, so
 * results change as tokens are saved or cleared, and isSupportFCM itself clears the FCM token when
 * the account uses the CN LAN server.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.PushTokenCache;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 获取手机品牌类型
 */
public class PhoneBrandUtils {

    //MIUI
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /**
     * In isMIUI and isHasPermissionMIUI, any one of these three properties being present counts as
     * a match.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    //Huawei
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    /**
     * isHuaWei uses the same rule: one present or non-empty property out of these three is enough.
     */
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_Other = "sys_other";


    /**
     * True only on a matching build that also holds READ_PHONE_STATE. Below Android O the
     * permission counts as held, so on API 25 a matching build always gives true.
     */
    public static boolean isHasPermissionMIUI() {
        boolean result = false;
        boolean hasPermission = PermissionUtil.hasPermission(ViHomeApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            hasPermission = true;
        }
        try {
            BuildProperties prop = BuildProperties.newInstance();
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                if (hasPermission) {
                    result = true;
                }
            }
        } catch (final IOException e) {
            // When build.prop cannot be read, the combined manufacturer and model string decides
            // instead, still gated by the permission.
            final String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;
            if (!StringUtil.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
                result = hasPermission;
            }
        }
        return result;
    }

    public static boolean isXiaomiSupportNc() {
        // Needs both the build and permission check and a non-empty cached token; an empty token
        // gives false.
        return isHasPermissionMIUI() && !StringUtil.isEmpty(PushTokenCache.getMiuiToken());
    }

    public static boolean isMIUI(Context context) {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                result = true;
            }
        } catch (final IOException e) {
            final String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;
            if (!StringUtil.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
                result = true;
            }
        }
        return result;
    }


    private static boolean isHuaWei() {
        boolean result = false;
        // Above API 25 the properties are read through reflection with an empty default, so an
        // absent property reads as empty. Older versions use BuildProperties, where null means
        // absent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!TextUtils.isEmpty(getSystemProperty(KEY_EMUI_API_LEVEL, ""))
                    || !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION, ""))
                    || !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, ""))) {
                result = true;
            }
        } else {
            try {
                BuildProperties prop = BuildProperties.newInstance();
                if (prop.getProperty(KEY_EMUI_API_LEVEL, null) != null
                        || prop.getProperty(KEY_EMUI_VERSION, null) != null
                        || prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null) {
                    result = true;
                }
            } catch (final IOException e) {
                // A read failure is only logged and leaves the result false; there is no
                // manufacturer fallback on this path.
                MyLogger.hlog().e("can not read build.prop.err:" + e.getMessage());
            }
        }
        return result;
    }

    public static boolean isHuaweiSupportNc() {
        Context context = ViHomeApplication.getContext();
        // All four checks must pass, and && stops at the first false, so the package lookups are
        // skipped on other builds.
        return isHuaWei() && hasAppid(context) && isHuaweiMobileServicesAvailable(context) && getEmUiLevel() >= EMUI_5_0;
    }

    /**
     * Uses the same order as getBrand, but each channel also needs the given token to equal its
     * cached token. A token matching only the cached FCM token gives 3 when isSupportFCM is true,
     * and 0 otherwise.
     */
    public static int getBrandByToken(String token) {
        int brand = 0;
        String miuiToken = PushTokenCache.getMiuiToken();
        String huaweiToken = PushTokenCache.getHuaweiToken();
        String fcmToken = PushTokenCache.getFcmToken();
        MyLogger.kLog().d("miuiToken:" + miuiToken + ",huaweiToken:" + huaweiToken + ",fcmToken:" + fcmToken + ",token:" + token);
        try {
            if (isXiaomiSupportNc() && StringUtil.isEqual(token, miuiToken)) {//小米
                brand = 1;
            } else if (isHuaweiSupportNc() && StringUtil.isEqual(token, huaweiToken)) {//华为
                brand = 2;
            } else if (isSupportFCM() && StringUtil.isEqual(token, fcmToken)) {
                brand = 3;
            } else {
                brand = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    /**
     * 获取手机的品牌
     *
     * @param context
     * @return
     */
    public static int getBrand(Context context) {
        // The order is fixed, so a phone that qualifies for several channels gets the first one: 1
        // before 2 before 3.
        int brand = 0;
        try {
            if (PhoneBrandUtils.isXiaomiSupportNc()) {//小米
                brand = 1;
            } else if (PhoneBrandUtils.isHuaweiSupportNc()) {//华为
                brand = 2;
            } else if (isSupportFCM()) {
                brand = 3;
            } else {
                brand = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    /**
     * 是否支持FCM
     *
     * @return
     */
    public static boolean isSupportFCM() {
        boolean result = false;
        // A stored FCM token is required. On the CN LAN server the token is overwritten with an
        // empty string, so later calls return false until a new token is saved.
        if (!TextUtils.isEmpty(PushTokenCache.getFcmToken())) {
            if (AccountUtils.isUseCNLanServer(ViHomeApplication.getContext())) {
                MyLogger.kLog().d("Phone support FCM,but user connect china lan server,don't enable fcm.");
                PushTokenCache.saveFcmToken("");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否支持FCM 、且FCM可接收通知推送
     *
     * @return
     */
    public static boolean isSupportFCMNotification() {
        // Both the FCM check, including its token-clearing side effect, and the cached opt-in flag
        // must be true.
        boolean isSupportFcm = PhoneBrandUtils.isSupportFCM();
        boolean isEnableFcmReceiveNotifyMsg = PushTokenCache.isEnableFcmReceiveNotifyMsg();
        MyLogger.kLog().d("isSupportFcm:" + isSupportFcm + ",isEnableFcmReceiveNotifyMsg:" + isEnableFcmReceiveNotifyMsg);
        return isSupportFcm && isEnableFcmReceiveNotifyMsg;
    }

    /**
     * The minimum installed version code of SERVICES_PACKAGE that isHuaweiMobileServicesAvailable
     * accepts.
     */
    public static final int HMS_VERSION_MIN = 20503000;
    /**
     * A prefix removed from the manifest meta-data value before checking that anything remains.
     */
    private static final String APPID = "appid=";
    private static final String APPID_KEY = "com.huawei.hms.client.appid";
    /**
     * Compared with the integer that getEmUiLevel reads from the API level property.
     */
    private static final int EMUI_5_0 = 11;
    public static final String SERVICES_PACKAGE = "com.huawei.hwid";//hms package name

    public static int getEmUiLevel() {
        int emuiApiLevel = 0;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            // This calls the hidden one-argument SystemProperties.get. An empty or non-numeric
            // value makes parseInt throw; the exception is printed and the result stays 0, which
            // fails the EMUI_5_0 comparison.
            String value = (String) getMethod.invoke(classType, new Object[]{"ro.build.hw_emui_api_level"});
            emuiApiLevel = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiApiLevel;
    }

    public static final boolean hasAppid(Context context) {
        String appid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data gives an empty id. A value such as "appid= 123" becomes "123"
            // after the prefix is removed and the value is trimmed, while "appid=" alone ends up
            // empty and counts as absent.
            appid = (appInfo.metaData != null) ? appInfo.metaData.getString(APPID_KEY) : "";
            if (!StringUtil.isEmpty(appid)) {
                appid = appid.replace(APPID, "").trim();
            }
            MyLogger.hlog().v("the huawei appid:" + appid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return !StringUtil.isEmpty(appid);
    }

    public static final boolean isHuaweiMobileServicesAvailable(Context context) {
        // Below Jelly Bean the result is false with no lookup. Otherwise the installed version
        // code must reach HMS_VERSION_MIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int versionCode = AppTool.getAppVersionCode(context, SERVICES_PACKAGE);
            return versionCode >= HMS_VERSION_MIN;
        }
        return false;
    }

    /**
     * The two-argument get returns defaultValue for an absent property, and any reflection failure
     * is logged and also leaves defaultValue.
     */
    private static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            @SuppressLint("PrivateApi") Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clz, property, defaultValue);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
        return value;
    }
}
