/*
 * Static helpers for the app's display language, push token choice, screen and device facts, unit
 * conversion, date and phone formatting, dialing, contact lookup and system ROM detection. Every
 * language check goes through getLanguageCode and resolveLanguage, where a stored
 * LanguagePreferences value wins over the system locale from getLocale. getDateFormat and the time
 * formatters use the same getLocale, so dates follow the device locale rather than the stored
 * preference. The parameterless language checks share appContext, which is read once when the
 * class loads. getRomName reads build.prop first and only then asks getDisplayId, which reads a
 * system property through reflection.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.text.TextUtilsCompat;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;
import crypto.LocaleUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class CommonUtil2 {

    /**
     * Read once at class initialisation and shared by every parameterless language check;
     * getLocale substitutes ViHomeApplication.getAppContext() when it is handed null.
     */
    private static Context appContext =  ViHomeApplication.getContext();

    /**
     * @return  1. 使用国内服务：MIUI -> Honor -> Huawei -> Oppo -> Vivo -> deviceId
     *          2. 使用三方服务：Google -> MIUI -> Honor -> Huawei -> Oppo -> Vivo -> deviceId
     */
    public static String getToken(Context mContext) {
        // The branches differ in how a token is picked: the RomUtils device checks take the stored
        // token even when it is empty, while the other branches are chosen only when their stored
        // token is non-empty. An empty result from any branch reaches the device id fallback
        // below.
        String token;
        // On a China LAN server the FCM token is never tried; otherwise it is tried first.
        if (AccountUtils.isChinaLanServer(mContext)) {
            if (RomUtils.isMiuiDevice()) {
                token = PushTokenPrefs.getMiuiToken();
                MyLogger.wlog().i("Token report MIUI Token = " + token);
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getHonorToken())) {
                token = PushTokenPrefs.getHonorToken();
            } else if (RomUtils.isHuaweiSupportNc()) {
                token = PushTokenPrefs.getHuaweiToken();
                MyLogger.hlog().i("Token report Huawei Token = " + token);
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getOppoToken())) {
                token = PushTokenPrefs.getOppoToken();
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getVivoToken())) {
                token = PushTokenPrefs.getVivoToken();
            } else {
                token = "";
            }
        } else {
            if (RomUtils.isFcmSupported()) {
                token = PushTokenPrefs.getFcmToken();
                MyLogger.wlog().i("Token report Fcm Token = " + token);
            } else if (RomUtils.isMiuiDevice()) {
                token = PushTokenPrefs.getMiuiToken();
                MyLogger.wlog().i("Token report MIUI Token = " + token);
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getHonorToken())) {
                token = PushTokenPrefs.getHonorToken();
            } else if (RomUtils.isHuaweiSupportNc()) {
                token = PushTokenPrefs.getHuaweiToken();
                MyLogger.hlog().i("Token report Huawei Token = " + token);
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getOppoToken())) {
                token = PushTokenPrefs.getOppoToken();
            } else if (!TextUtils.isEmpty(PushTokenPrefs.getVivoToken())) {
                token = PushTokenPrefs.getVivoToken();
            } else {
                token = "";
            }
        }
        // For example, a device that passes isMiuiDevice but has no stored token gets an empty
        // token here, and it is replaced by the device id without trying the later branches.
        if (TextUtils.isEmpty(token)) {
            token = getDeviceId(mContext);
            MyLogger.wlog().i("Token report DeviceID Token = " + token);
        }
        return token;
    }
    public  static  boolean isDebuggable(Context context) {
        boolean isDebuggable = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit from the manifest; any exception is swallowed and
            // leaves the result false.
            isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebuggable;
    }
    /**
     * 当前APP显示是否为中文
     *
     * @return
     */
    public static boolean isChinese() {
        // True only for the plain code "zh". Taiwan and Hong Kong locales resolve to "zh_TW", so
        // they return false here.
        return "zh".equals(getLanguageCode(appContext));
    }
    /**
     * 是否中文版: the app shown in Chinese (isChinese), as the other name-length limits and
     * Chinese-only titles read it.
     *
     * @return
     */
    public static boolean isChinaVersion() {
        return isChinese();
    }

    /**
     * 当前APP显示是否为中文（简体或繁体）
     *
     * @return
     */
    public static boolean isChineseOrTaiwan() {
        // Covers both "zh" and "zh_TW".
        return isChinese() || isTraditionalChinese();
    }

    /**
     * 当前APP显示是否为外文（非简体或繁体中文）
     */
    public static boolean isForeignLanguage() {
        return !isChineseOrTaiwan();
    }

    /**
     * @return APP是否为英文显示
     */
    public static boolean isEnglish() {
        return "en".equals(getLanguageCode(appContext));
    }

    public static boolean isFrench() {
        return "fr".equals(getLanguageCode(appContext));
    }

    /**
     * @return APP是否为德文显示
     */
    public static boolean isGerman() {
        return "de".equals(getLanguageCode(appContext));
    }

    /**
     * @return APP为日文显示
     */
    public static boolean isJapanese() {
        return "ja".equals(getLanguageCode(appContext));
    }

    /**
     * @return APP为韩文显示
     */
    public static boolean isKorean() {
        return "ko".equals(getLanguageCode(appContext));
    }

    /**
     * 是否为从右向左画面布局模式
     *
     * @return
     */
    public static boolean isRtlLanguage() {
        // Uses Locale.getDefault() and not the stored language preference, so it can disagree with
        // getLanguageCode when a preference is saved.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL;
    }

    /**
     * @return APP为葡萄牙文显示
     */
    public static boolean isPortuguese() {
        // A Brazilian locale resolves to "pt_BR", so it returns false here.
        return "pt".equals(getLanguageCode(appContext));
    }

    /**
     * Return the screen on or off.
     *
     * @param context The context.
     * @return If the screen is on, true is returned, otherwise false is returned.
     */

    public static boolean isScreenOn(Context context) {
        // Stays false when the power service lookup fails; Errors are caught as well as
        // Exceptions.
        boolean screenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = pm.isInteractive();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            MyLogger.kLog().e(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        return screenOn;
    }

    /**
     * 是否锁屏，获取失败时视为锁屏
     *
     * @param context
     * @return
     */
    public static boolean isKeyguardLocked(Context context) {
        boolean isKeyguardLocked = true;
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            isKeyguardLocked = km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            MyLogger.kLog().e(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        return isKeyguardLocked;
    }

    public static boolean isOreoOrLater() {
        // Also logs the SDK level and manufacturer on every call.
        MyLogger.wlog().i(Build.VERSION.SDK_INT + ":" + Build.MANUFACTURER);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @return APP为西班牙文显示
     */
    public static boolean isSpanish() {
        return "es".equals(getLanguageCode(appContext));
    }

    public static boolean isTraditionalChinese() {
        // Only the locale path gives "zh_TW", for TW or HK countries; a stored preference counts
        // only if it is exactly "zh_TW".
        return "zh_TW".equals(getLanguageCode(appContext));
    }

    /**
     * 从dp的单位 转成为px(像素)
     */
    public static float dpToPx(Context context, float dp) {
        // Unrounded; for example, 10 dp at density 2.75 gives 27.5 px.
        float density = context.getResources().getDisplayMetrics().density;
        float px = dp * density;// (密度  * dp)  = px
        return px;
    }

    /**
     * 从px的单位 转成为dp
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest dp: 100 px at
        // density 3 gives 33.33 + 0.5, so 33.
        return (int) (px / density + 0.5f);
    }

    public static void vibrate(){
        // Vibrates for 50 ms, but only when the permission is held and the device has a vibrator;
        // otherwise it does nothing.
        if (PermissionUtil.hasPermission(Manifest.permission.VIBRATE) ){
            Vibrator vibrator = (Vibrator) ViHomeApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()){
                vibrator.vibrate(50);
            }
        }
    }

    public static void dialPhone(Activity context, String phone) {
        try{
            // A null number would concatenate as "null", so it is replaced by an empty string,
            // which gives a bare "tel:" URI.
            if (phone == null) {
                phone = "";
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // NEW_TASK is set on the intent. Any failure to start the activity is logged and not
            // thrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            MyLogger.kLog().e(e);
        }
    }

    public static void callPhone(Activity context, String phone) {
        try{
            if (phone == null) {
                phone = "";
            }
            // ACTION_CALL places the call at once and needs the CALL_PHONE permission; without it
            // the SecurityException is caught and logged here.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            MyLogger.kLog().e(e);
        }
    }

    public static int dpToPxRounded(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, which the cast truncates to 28.
        float px = dp * density + 0.5f;// (密度  * dp + 0.5)  = px
        return (int) px;
    }

    public static String formatTime(String pattern, long milliseconds) {
        // The milliseconds are since the epoch and are formatted in the locale chosen by
        // getDateFormat.
        return formatDate(pattern, new Date(milliseconds));
    }

    public static String formatDate(String pattern, Date date) {
        return getDateFormat(pattern).format(date);
    }

    /**
     * Only numbers with a "+86" or "86" code are grouped 3-4-rest; any other code gets a "+" if it
     * lacks one and the number is left ungrouped. For example, ("86", "13812345678") gives "+86
     * 138 1234 5678", and ("1", "5551234") gives "+1 5551234".
     */
    public static String formatPhoneNumber(String countryCode, String number) {
        // A null number, a number under 3 characters or a null code is returned unchanged.
        if (number == null || number.length() < 3) {
            return number;
        }
        if (countryCode == null) {
            return number;
        }
        StringBuffer phoneStr = new StringBuffer();
        if (countryCode.startsWith("+86")) {
            phoneStr.append(countryCode);
            phoneStr.append(" ");
        } else if (countryCode.startsWith("86")) {
            phoneStr.append("+");
            phoneStr.append(countryCode);
            phoneStr.append(" ");
        } else {
            if (!countryCode.startsWith("+")) {
                phoneStr.append("+");
            }
            phoneStr.append(countryCode);
            phoneStr.append(" ");
            phoneStr.append(number);
            return phoneStr.toString();
        }
        // The middle group takes characters 3 to 6; shorter numbers give shorter or empty groups.
        String numberStart = number.substring(0, 3);
        phoneStr.append(numberStart).append(" ");
        String numberEnd = number.substring(3, Math.min(7, number.length()));
        phoneStr.append(numberEnd).append(" ");
        String numberLast = number.substring(Math.min(7, number.length()));
        phoneStr.append(numberLast);
        return phoneStr.toString();
    }

    /**
     * 获取sdk版本
     *
     * @return
     */
    public static int getSdkVersion(Context context) {
        // The context is ignored; the value is the running device's API level.
        return Build.VERSION.SDK_INT;
    }

    public static String getEnglishCode() {
        return "en";
    }
    /**
     * 根据电话号得到联系人名称
     * @param phone
     * @return
     */

    public static String getContactName(String phone) {
        // A null or empty phone returns null, while a lookup that finds nothing returns an empty
        // string.
        if (TextUtils.isEmpty(phone))
            return null;
        String contactName = "";
        ContentResolver cr = ViHomeApplication.context.getContentResolver();

        String[] projection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME};

            // 输入号码   得到 别名
        Cursor cursor = null;
        try {
            // Queries the PhoneLookup filter URI with the number URI-encoded. If that throws, it
            // retries with the older Contacts.Phones filter URI, and if both throw, cursor stays
            // null.
            cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phone)),
                    projection,    // Which columns to return
                    null,          // Which rows to return (all rows)
                    null,          // Selection arguments (none)
                    null           // Ordering
            );
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cursor = cr.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(phone)),
                        projection,    // Which columns to return
                        null,          // Which rows to return (all rows)
                        null,          // Selection arguments (none)
                        null           // Ordering
                );
            } catch (Exception e2) {
                e2.printStackTrace();
                MyLogger.commLog().e(e2);
            }
        }
        // Only the first matching row is used.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            contactName = cursor.getString(1);  // Column 1 is the display name

        }
        if (cursor != null) {
            cursor.close();
        }
        return contactName;
    }
    public static String getChineseCode() {
        return "zh";
    }
    /**
     * 获取deviceId
     *
     * @return
     */
    public static String getDeviceId(Context context) {
        // The context is unused; the id is whatever SharedPreferencesUtil.getAppUuid stores.
        return SharedPreferencesUtil.getAppUuid();
    }

    /**
     * 获取日期时间格式
     *
     * @param format
     * @return
     */
    public static SimpleDateFormat getDateFormat(String format) {
        Locale locale = getLocale(ViHomeApplication.getContext());
        // Any locale whose string form contains "ar", such as "ar_EG", is swapped for
        // LocaleUtil.DEFAULT_LOCALE. A new SimpleDateFormat is built on each call.
        if (locale.toString().contains("ar")) {
            locale = LocaleUtil.DEFAULT_LOCALE;
        }
        return new SimpleDateFormat(format, locale);
    }

    /**
     * 获取日期时间格式，阿拉伯语环境使用备用区域
     *
     * @param format
     * @return
     */
    public static SimpleDateFormat getArabicDateFormat(String format) {
        Locale locale = getLocale(ViHomeApplication.getContext());
        // Same check as getDateFormat, but it swaps in LocaleUtil.FALLBACK_LOCALE instead.
        if (locale.toString().contains("ar")) {
            locale = LocaleUtil.FALLBACK_LOCALE;
        }
        return new SimpleDateFormat(format, locale);
    }

    /**
     * 获取当前环境语言
     *
     * @param context
     * @return
     */
    public static String getLanguageName(Context context) {
        return resolveLanguage(context, true);
    }

    /**
     * 获取当前环境语言代码
     *
     * @param context
     * @return
     */
    public static String getLanguageCode(Context context) {
        return resolveLanguage(context, false);
    }

    /**
     * @param context
     * @param getFullStr true: chinese/english,false: zh/en
     * @return
     */
    private static String resolveLanguage(Context context, boolean getFullStr) {
        // A stored non-empty preference wins. Only values ending in "zh" or "en" are normalised;
        // anything else is returned as stored in both modes, so a stored "de" gives "de" even from
        // getLanguageName.
        String language = LanguagePreferences.getLanguage(context);
        if (language != null && !"".equals(language)) {
            if (language.endsWith("zh")) {
                if (getFullStr) {
                    return "chinese";
                } else {
                    return "zh";
                }
            } else if (language.endsWith("en")) {
                if (getFullStr) {
                    return "english";
                } else {
                    return "en";
                }
            }
            return language;
        }
        // Without a preference, the first system locale decides. Only zh and en have full-name
        // forms; every other match returns a code whatever getFullStr is.
        Locale locale = getLocale(context);
        if (locale != null) {
            language = locale.getLanguage();
            String country = locale.getCountry();
            // Checked before the plain zh test, so zh with TW or HK gives "zh_TW" rather than
            // "zh".
            if ((country.equalsIgnoreCase("TW")||country.equalsIgnoreCase("HK")) && (language.toLowerCase().contains("zh") || language.toLowerCase().contains("cn"))) {
                return "zh_TW";
            }
            if (language.endsWith("zh")) {
                if (getFullStr) {
                    return "chinese";
                } else {
                    return "zh";
                }
            } else if (language.endsWith("en")) {
                if (getFullStr) {
                    return "english";
                } else {
                    return "en";
                }
            }else if (language.endsWith("de")) {
                return "de";
            }else if (language.endsWith("fr")) {
                return "fr";
            }
            else if (language.endsWith("ja")) {
                return "ja";
            }
            else if (language.endsWith("pt")) {
                // For example, pt with country BR gives "pt_BR", and pt with PT gives "pt".
                if (country.endsWith("BR")) {
                    return "pt_BR";
                }
                return "pt";
            }
            else if (language.endsWith("es")) {
                return "es";
            }else if (language.toLowerCase().contains("ko")) {
                return "ko";
            }else if (language.contains("vi")) {
                return "vi_VN";
            }else if (language.contains("cs")) {
                return "cs_CZ";
            }
            else if (language.contains("ar")) {
                return "ar";
            }
        }
        // Any locale not matched above, or a null locale, falls back to English.
        if (getFullStr) {
            return "english";
        }
        return "en";
    }

    public static Locale getLocale(Context context) {
        Locale  locale = null;

        // A null context is replaced by the application context.
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }

        try {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // If the locale list lookup threw or gave null, it falls back to the older
        // Configuration.locale field.
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * 获取系统显示版本号 (ro.build.display.id)
     *
     * @return
     */
    public static String getDisplayId() {
        // Returns an empty string when the property is absent or the reflective read fails.
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * @return app版本标识：Android_品牌_sdk版本_版本名
     */
    public static String getAppVersionTag(Context context) {
        // For SDK 33 and version name "2.1", this gives "Android_" followed by
        // AppConstants.brandNameMutable and then "_33_2.1".
        return new StringBuffer().append("Android_").append(AppConstants.brandNameMutable).append("_").append(getSdkVersion(context)).append("_").append(AppUtils.getVersionName(context)).toString();
    }

    /**
     * 获取手机名称
     *
     * @param context
     * @return
     */
    public static String getPhoneName(Context context) {
        // Prefers the Bluetooth adapter name, then Build.MODEL, then Build.BRAND. "Android" is the
        // default.
        String phoneName = "Android";
        String name;
        try {
            BluetoothAdapter mdefaultBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mdefaultBluetoothAdapter != null) {
                name = mdefaultBluetoothAdapter.getName();
            } else {
                name = "Android";
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
            name = "Android";
        }

        if (TextUtils.isEmpty(name)) {
            MyLogger.kLog().w("获取不到手机名称，尝试获取手机型号");
            name = Build.MODEL; // 手机型号
            if (TextUtils.isEmpty(name)) {
                MyLogger.kLog().w("获取不到手机型号，尝试获取手机厂商");
                name = Build.BRAND; // 手机厂商
            }
        }

        if (TextUtils.isEmpty(name)) {
            MyLogger.kLog().w("手机信息无法获取，使用默认名称");
        } else if (StringUtil.isNullString(name)) {
            MyLogger.kLog().w("手机名称为null，使用默认名称");
        } else {
            phoneName = name;
        }
        return phoneName;
    }

    public static String getOsVersion() {
        // For example, release "13" with SDK 33 gives "Android13_33".
        return "Android" + Build.VERSION.RELEASE + '_'
                + Build.VERSION.SDK_INT;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // Uses the getDateFormat locale, so Arabic locales are swapped just as there.
        return getDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 获取屏幕的宽度，以dp为单位
     *
     * @param activity
     * @return
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();// 获取屏幕长和宽
        display.getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // The int cast truncates; for example, 1080 px at density 2.625 gives 411.4, so 411.
        int width = (int) (screenWidth / density);// 屏幕宽度(dp)
        MyLogger.kLog().d("screenWidth:" + screenWidth + ",screenHeight:" + screenHeight + ",density:" + density + ",densityDpi:" + densityDpi + ",width:" + width);
        return width;
    }


    /**
     * 获得屏幕分辨率
     */
    public static int[] getScreenSizePixels(Context context) {
        int[] screenSize = new int[2];
        // Uses the application context whatever is passed in; index 0 holds the width and index 1
        // the height, both in pixels.
        DisplayMetrics dm = ViHomeApplication.getAppContext().getResources().getDisplayMetrics();
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        return screenSize;
    }
    /**
     * These six keys are looked up in build.prop: the first three mark ROM_MIUI and the last three
     * mark ROM_EMUI.
     */
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";

    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";

    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";

    private static final String EMUI_API_LEVEL_KEY = "ro.build.hw_emui_api_level";

    private static final String EMUI_VERSION_KEY = "ro.build.version.emui";

    private static final String HW_SYSTEM_VERSION_KEY = "ro.confg.hw_systemversion";

    /**
     * Possible non-empty results of getRomName.
     */
    public static final String ROM_EMUI = "sys_emui";

    public static final String ROM_MIUI = "sys_miui";

    public static final String ROM_FLYME = "sys_flyme";

    //当前手机系统rom：miui、emui、flyme，其他返回空字符串
    public static String getRomName() {
        try {
            String romName = "";
            Properties properties = new Properties();
            // Environment.getRootDirectory() is the system partition root, so this loads its
            // build.prop; the try-with-resources closes the stream.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(in);
            }
            // The first key group is checked before the second, so a file with keys from both
            // groups gives ROM_MIUI.
            if (properties.getProperty(MIUI_VERSION_CODE_KEY, null) != null || properties.getProperty(MIUI_VERSION_NAME_KEY, null) != null || properties.getProperty(MIUI_STORAGE_KEY, null) != null) {
                romName = ROM_MIUI;
            } else if (properties.getProperty(EMUI_API_LEVEL_KEY, null) != null || properties.getProperty(EMUI_VERSION_KEY, null) != null || properties.getProperty(HW_SYSTEM_VERSION_KEY, null) != null) {
                romName = ROM_EMUI;
            } else {
                // Only when neither key group is present does it fall back to the display id,
                // matched case-insensitively.
                String displayId = getDisplayId();
                if (displayId.toLowerCase().contains("flyme")) {
                    romName = ROM_FLYME;
                }
            }
            return romName;
        } catch (FileNotFoundException e) {
            MyLogger.commLog().e(e.getMessage());
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        // Any failure, such as an unreadable build.prop, gives an empty string, the same as an
        // unknown ROM.
        return "";
    }

    /**
     * 仅获取ro属性值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    private static String getSystemProperty(String key, String defaultValue) {
        Class systemPropertiesClazz;
        try {
            // Looks up the static get(String, String) by reflection. Since it is static, the
            // receiver passed to invoke is ignored.
            systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClazz.getMethod("get", new Class[]{String.class, String.class});
            return (String) get.invoke(systemPropertiesClazz, key, defaultValue);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        // Any reflective failure is logged and the default is returned.
        return defaultValue;
    }

    /**
     * The current language code (zh, en, ...), as getLanguageCode gives it.
     */
    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    /**
     * The language used when nothing is configured for the current one.
     */
    public static String getDefaultLanguage() {
        return "en";
    }

    /**
     * The store and voice tabs are offered in Chinese only.
     */
    public static boolean isStoreAndVoiceEnabled() {
        // True only for "zh", so "zh_TW" does not enable them.
        return isChinese();
    }
}
