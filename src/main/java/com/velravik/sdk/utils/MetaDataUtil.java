/*
 * Reads values from the app's manifest meta-data and returns them to the rest of the SDK as
 * strings or ints, logging each result through LogUtil. Three private readers fetch the
 * ApplicationInfo with GET_META_DATA and differ only in how they pull the value and what they
 * return when it is missing. Each public getter pairs a key constant with one reader. getCoreCode
 * and getClientId ask ConfigParseHelper instead, and getApiType falls back to the SDK builder when
 * the meta-data is not a number.
 */
package com.velravik.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.config.ConfigParseHelper;
import com.velravik.sdk.config.DanaConfigVerifyError;
import com.velravik.sdk.platform.constant.base.ApiType;

/**
 *
 * 获取项目中用到的配置文件信息
 *
 */
public class MetaDataUtil {

    private static final String TAG = "MetaDataUtil";

    /**
     * Key names looked up in the manifest meta-data; each must match the android:name of a
     * meta-data entry.
     */
    private static final String APP_KEY = "app_key";
    private static final String CHANNEL_CODE = "channel_code";
    private static final String CORE_CODE = "core_code";
    private static final String CLIENT_ID = "client_id";
    private static final String EXIT_APP = "exit_customize_app";
    private static final String LOGIN_WELCOM = "login_welcom";
    private static final String LOGIN_SLOGAN = "login_slogan";
    private static final String SPLASH_COMPANY = "splash_company";
    private static final String SPLASH_LOGO = "splash_logo";
    private static final String NEW_ABOUT = "new_about";
    private static final String ABOUT_EMAIL = "about_email";
    private static final String BUGLY_ID = "bugly_id";
    private static final String STORAGE_PATH = "storage_path";
    private static final String LOCAL_STORAGE = "local_storage";
    private static final String API_TYPE = "api_type";
    private static final String XIAOMI_PUSH_APPID = "com.xiaomi.mipush.appid";
    private static final String HUAWEI_AUTH_APPID = "com.huawei.hms.client.appid";
    private static final String XIAOMI_REPLACE = "XiaoMi";
    private static final String XIAOMI_PUSH_APPKEY = "com.xiaomi.mipush.appkey";

    /**
     * 读取应用meta-data中指定键的值
     */
    private static String getMetaData(Context context, String metaTag) {
        // An empty string comes back only for a null context, a null ApplicationInfo or a missing
        // metaData bundle; a missing key gives a different result, described below.
        String resValue = "";
        if (context == null) {
            return resValue;
        }

        PackageManager pm = context.getPackageManager();
        LogUtil.d(TAG, "PackageName : " + context.getPackageName());

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null){
                return resValue;
            }

            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                return resValue;
            }
            // String.valueOf turns whatever type the bundle holds into text, so int, boolean and
            // string entries all come back as text; an absent key makes get return null, and the
            // result is then the text "null".
            resValue = String.valueOf(metaData.get(metaTag));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "NameNotFoundException : " + metaTag);
            e.printStackTrace();
        }

        return resValue;
    }

    /**
     * Does the same lookup as getMetaData but keeps the stored type strict; only getEmailString
     * calls it.
     */
    private static String getMetaDataString(Context context, String metaTag) {
        String resValue = "";
        if (context == null) {
            return resValue;
        }

        PackageManager pm = context.getPackageManager();
        LogUtil.d(TAG, "PackageName : " + context.getPackageName());

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null){
                return resValue;
            }

            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                return resValue;
            }
            // getString returns null when the key is absent or holds a non-String value, so
            // callers of this reader can get null as well as an empty string.
            resValue = metaData.getString(metaTag);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "NameNotFoundException : " + metaTag);
            e.printStackTrace();
        }

        return resValue;
    }

    private static int getMetaDataInt(Context context, String metaTag) {
        // -1 marks the early exits (null context, null ApplicationInfo or no metaData bundle); an
        // absent or non-int key instead gives getInt's default of 0.
        int resValue = -1;
        if (context == null) {
            return resValue;
        }

        PackageManager pm = context.getPackageManager();
        LogUtil.d(TAG, "PackageName : " + context.getPackageName());

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null){
                return resValue;
            }

            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                return resValue;
            }
            resValue = metaData.getInt(metaTag);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "NameNotFoundException : " + metaTag);
            e.printStackTrace();
        }

        return resValue;
    }

    public static String getAppKey(Context context) {
        String resValue = getMetaData(context, APP_KEY);
        LogUtil.d(TAG, "AppKey :" + resValue);
        return resValue;
    }

    public static String getChannelCode(Context context) {
        String resValue = getMetaData(context, CHANNEL_CODE);
        LogUtil.d(TAG, "Channel code :" + resValue);
        return resValue;
    }

    public static int getLoginWel(Context context) {
        int loginWelcom = getMetaDataInt(context, LOGIN_WELCOM);
        LogUtil.d(TAG, "loginWelcom :" + loginWelcom);
        return loginWelcom;
    }

    public static final int getLoginSlogan(Context context) {
        int loginSlogan = getMetaDataInt(context, LOGIN_SLOGAN);
        LogUtil.d(TAG, "loginSlogan :" + loginSlogan);
        return loginSlogan;
    }

    public static int getSplashCompanyImg(Context context){
        int splashCompany = getMetaDataInt(context, SPLASH_COMPANY);
        LogUtil.d(TAG, "splashCompany :" + splashCompany);
        return splashCompany;
    }

    public static int getSplashLogo(Context context){
        int splashLogo = getMetaDataInt(context, SPLASH_LOGO);
        LogUtil.d(TAG, "splashLogo :" + splashLogo);
        return splashLogo;
    }

    public static int getAboutString(Context context){
        int newAbout = getMetaDataInt(context, NEW_ABOUT);
        LogUtil.d(TAG, "newAbout :" + newAbout);
        return newAbout;
    }

    public static String getEmailString(Context context){
        String aboutEmail = getMetaDataString(context, ABOUT_EMAIL);
        LogUtil.d(TAG, "aboutEmail :" + aboutEmail);
        return aboutEmail;
    }

    public static int getExitString(Context context){
        int exitApp = getMetaDataInt(context, EXIT_APP);
        LogUtil.d(TAG, "Core code : " + exitApp);
        return exitApp;
    }

    public static String getBuglyId(Context context){
        String buglyId = getMetaData(context, BUGLY_ID);
        LogUtil.d(TAG, "Bugly id : " + buglyId);
        return buglyId;
    }

    public static final String getStoragePath(Context context) {
        String resValue = getMetaData(context, STORAGE_PATH);
        LogUtil.d(TAG, "storagePath :" + resValue);
        return resValue;
    }

    public static final String getLocalStorage(Context context) {
        String resValue = getMetaData(context, LOCAL_STORAGE);
        LogUtil.d(TAG, "storagePath :" + resValue);
        return resValue;
    }

    public static String getCoreCode(Context context) {
        // Stays null when ConfigParseHelper throws, whereas getClientId returns an empty string in
        // that case.
        String resValue = null;
        try {
            resValue = ConfigParseHelper.getInstance().getCoreCode(context);
        } catch (DanaConfigVerifyError e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "Core code : " + resValue);
        return resValue;
    }

    public static String getClientId(Context context) {
        String resValue = "";
        try {
            resValue = ConfigParseHelper.getInstance().getClientId(context);
        } catch (DanaConfigVerifyError danaConfigVerifyError) {
            danaConfigVerifyError.printStackTrace();
        }
        LogUtil.d(TAG, "ClientId :" + resValue);
        return resValue;
    }

    public static int getApiType(Context context) {
        int resValue;
        try {
            // Example: with no api_type entry, getMetaData returns "null", parseInt throws, and
            // the number comes from the builder's ApiType, or is 1 if the builder has none.
            resValue = Integer.parseInt(getMetaData(context, API_TYPE));
        } catch (NumberFormatException e) {
            ApiType apiType = Velravik.get().getBuilder().getApiType();
            if (apiType != null) {
                resValue = apiType.getNum();
            } else {
                resValue = 1;
            }
        }
        LogUtil.d(TAG, "Api type :" + resValue);
        return resValue;
    }

    public static String getXmAppID(Context context) {
        // getMetaData never returns null, so replace always has a string to work on; it removes
        // every occurrence of the XIAOMI_REPLACE text from the stored value.
        return getMetaData(context, XIAOMI_PUSH_APPID).replace(XIAOMI_REPLACE, "");
    }

    public static String getXmAppKey(Context context) {
        return getMetaData(context, XIAOMI_PUSH_APPKEY).replace(XIAOMI_REPLACE, "");
    }

    public static String getHuaweiAuthAppid(Context context) {
        // Read as an int, so an absent key or a string-typed entry gives 0.
        int resValue = getMetaDataInt(context, HUAWEI_AUTH_APPID);
        LogUtil.d(TAG, "HuaweiAuthAppid : " + resValue);
        // Only this one fixed value is returned as its decimal text; any other value, including 0
        // and -1, maps to the fixed fallback label.
        if(resValue == 10174645){
            return String.valueOf(resValue);
        } else {
            return "HuaweiSmartHome";
        }
    }
}
