package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;

import java.util.Locale;

/**
 * The phone as the servers see it: its language code ("zh", "zh_TW", "en", ...), ids, push token
 * and screen measures.
 */
public class PhoneUtil {

    /** The language asked of the servers when the phone's is not one of theirs. */
    public static final String DEFAULT_LANGUAGE = "en";

    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** "zh" (simplified), "zh_TW" (traditional: TW, HK, MO or Hant), else the language code. */
    public static String getLocalLanguage(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            boolean traditional = "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)
                    || "MO".equalsIgnoreCase(country) || "Hant".equalsIgnoreCase(locale.getScript());
            return traditional ? "zh_TW" : "zh";
        }
        return StringUtil2.isEmpty(language) ? DEFAULT_LANGUAGE : language;
    }

    public static String getLanguage(Context context) {
        return getLocalLanguage(context);
    }

    /** The hubs know Chinese and English only. */
    public static String getHubLanguage(Context context) {
        return getLocalLanguage(context).startsWith("zh") ? "zh" : "en";
    }

    public static String getAppSettingDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }

    public static String getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }

    public static boolean isCN() {
        return "zh".equals(getLocalLanguage(null));
    }

    public static boolean isCN(Context context) {
        return "zh".equals(getLocalLanguage(context));
    }

    public static boolean isTraditionalChinese() {
        return "zh_TW".equals(getLocalLanguage(null));
    }

    public static boolean isEn() {
        return "en".equals(getLocalLanguage(null));
    }

    public static boolean isGerman() {
        return "de".equals(getLocalLanguage(null));
    }

    /** The phone's id for this app (Settings.Secure.ANDROID_ID); "" when it has none. */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSdk(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /** The push token of the phone's channel (Xiaomi, Huawei, Honor, vivo, OPPO), else FCM's. */
    public static String getToken(Context context) {
        String[] tokens = RomUtils.isMiuiDevice() ? new String[]{PushTokenPrefs.getMiuiToken()}
                : RomUtils.isHonorDevice() ? new String[]{PushTokenPrefs.getHonorToken()}
                : RomUtils.isEmuiRom() ? new String[]{PushTokenPrefs.getHuaweiToken()}
                : RomUtils.isVivoDevice() ? new String[]{PushTokenPrefs.getVivoToken()}
                : new String[]{PushTokenPrefs.getOppoToken()};
        for (String token : tokens) {
            if (!StringUtil2.isEmpty(token)) {
                return token;
            }
        }
        return StringUtil2.nullToEmpty(PushTokenPrefs.getFcmToken());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar's height in px; 0 when the system gives none. */
    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getBarHeight(Context context) {
        return getStatusHeight(context);
    }

    /** {width, height} of the screen in px. */
    public static int[] getScreenPixels(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
