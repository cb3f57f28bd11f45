/*
 * Resolves the device's preferred language into one of the short codes defined here. getLocale
 * reads the top locale from the API 24+ locale list, falling back to the legacy Configuration
 * locale. getLocalLanguage then maps that locale through an ordered chain of checks. Any Chinese
 * locale outside mainland China becomes zh_TW before the generic checks run, and a null locale
 * falls back to DEFAULT.
 */
package com.seldeno.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 封装设置语言相关的类
 */

public class LocaleUtil {
    /**
     * 简体中文
     */
    public static final String SIMPLIFIED_CHINESE = "zh";

    /**
     * 繁体中文地区
     */
    public static final String TRADITIONAL_CHINESE = "zh_TW";

    /**
     * 需要转换成中文的地区
     */
    public static final String SIMPLIFIED_CHINESE_FULL = "chinese";

    /**
     * 英语
     */
    public static final String ENGLISH = "en";
    public static final String GERMAN = "de";

    /**
     * 需要转换成英语的地区
     */
    public static final String ENGLISH_FULL = "english";
    /**
     * The codes from ENGLISH to SPANISH are matched with endsWith in getLocalLanguage, in the
     * order English, German, French, Japanese, Portuguese, Spanish.
     */
    public static final String FRENCH = "fr";
    public static final String JAPANESE = "ja";
    public static final String PORTUGAL = "pt";
    public static final String SPANISH = "es";

    /**
     * 默认
     */
    public static final String DEFAULT = ENGLISH;

    /**
     * 获取本地语言
     *
     * @return 不为空
     */
    public static String getLocalLanguage(Context context) {
        Locale locale = getLocale(context);
        String language;
        if (locale != null) {
            language = locale.getLanguage();
            // This test must precede the zh check, otherwise Chinese with a non-CN country would
            // become simplified. For example, zh with TW gives zh_TW, while zh with CN skips this
            // branch and becomes zh.
            if (!locale.getCountry().equalsIgnoreCase("CN") && (language.toLowerCase().contains("zh") || language.toLowerCase().contains("cn"))) {
                language = TRADITIONAL_CHINESE;
            } else if (language.endsWith(SIMPLIFIED_CHINESE)) {
                language = SIMPLIFIED_CHINESE;
            } else if (language.endsWith(ENGLISH)) {
                language = ENGLISH;
            } else if (language.endsWith(GERMAN)) {
                language = GERMAN;
            } else if (language.endsWith(FRENCH)) {
                language = FRENCH;
            } else if (language.endsWith(JAPANESE)) {
                language = JAPANESE;
            } else if (language.endsWith(PORTUGAL)) {
                language = PORTUGAL;
            } else if (language.endsWith(SPANISH)) {
                language = SPANISH;
            }
        } else {
            language = DEFAULT;
        }
        // A language that matches no branch, such as it, is returned as its raw Locale code rather
        // than DEFAULT; only a null locale yields DEFAULT.
        return language;
    }

    /**
     * 获取手机中Locale
     *
     * @param context
     * @return sdk>=24 返回getLocales().get(0)或者 sdk < 24 返回配置信息中的locale.<br/>
     * 当从Locale获取不到信息时就从Configuration中获取。
     */
    public static Locale getLocale(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0有多语言设置获取顶部的语言
            try {
                // Any exception here leaves locale null, so the Configuration.locale field below
                // is used instead.
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

}
