/*
 * Reads the app's current Locale from resources and reduces it to one of the LANG_CODE constants,
 * checked in a fixed order where the first match wins, or to the raw language when none matches.
 * isDefaultLanguage and isLocaleSupported are thin checks built on getLocale and getLanguageCode.
 */
package crypto;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {
    public static final String ENGLISH = "english";

    public static final String CHINESE = "chinese";

    public static final String LANG_CODE_1 = "";

    public static final String LANG_CODE_2 = "";
    public static final String LANG_CODE_3 = "";
    public static final String LANG_CODE_4 = "";
    public static final String LANG_CODE_5 = "";
    public static final String LANG_CODE_6 = "";

    public static final String LANG_CODE_7 = "";
    public static final String LANG_CODE_8 = "";
    public static final String LANG_CODE_9 = "";


    public static final String LANG_CODE_10 = "";
    public static final Locale DEFAULT_LOCALE = new Locale(LANG_CODE_1, "");
    public static final Locale FALLBACK_LOCALE = new Locale(LANG_CODE_1, "");
    /**
     * Same as DEFAULT_LOCALE.
     */
    public static final Locale DEFAULT = DEFAULT_LOCALE;
    /**
     * The device locale when this class was loaded.
     */
    public static final Locale CURRENT_LOCALE = Locale.getDefault();

    /**
     * 获取当前语言代码
     *
     * @param context
     */
    public static String getLanguageCode(Context context) {

        //获取APP当前语言
        Locale locale = getLocale(context);
        // A null locale maps to LANG_CODE_1, the same code that isDefaultLanguage tests for.
        if (locale != null) {
            String localeLanguage = locale.getLanguage();
            // This branch is tested before every endsWith check, so a language containing
            // LANG_CODE_6 or LANG_CODE_9 with a country other than LANG_CODE_1 returns LANG_CODE_9
            // instead of reaching the LANG_CODE_6 branch below. It lower-cases the language, while
            // the later checks compare it as returned.
            if (!locale.getCountry().equalsIgnoreCase(LANG_CODE_1)
                    && (localeLanguage.toLowerCase().contains(LANG_CODE_6
                    ) || localeLanguage.toLowerCase().contains(LANG_CODE_9
            ))) {
                return LANG_CODE_9;
            } else if (localeLanguage.endsWith(LANG_CODE_7)) {
                return LANG_CODE_7;
            } else if (localeLanguage.endsWith(LANG_CODE_2)) {
                return LANG_CODE_2;
            } else if (localeLanguage.endsWith(LANG_CODE_3)) {
                return LANG_CODE_3;
            } else if (localeLanguage.endsWith(LANG_CODE_4)) {
                return LANG_CODE_4;
            } else if (localeLanguage.endsWith(LANG_CODE_5)) {
                return LANG_CODE_5;
            } else if (localeLanguage.endsWith(LANG_CODE_8)) {
                return LANG_CODE_8;
            } else if (localeLanguage.endsWith(LANG_CODE_6)) {
                return LANG_CODE_6;
            } else if (localeLanguage.endsWith(LANG_CODE_10)) {
                return LANG_CODE_10;
            } else {
                // Falls back to the language as Locale reports it, which need not be one of the
                // constants.
                return localeLanguage;
            }

        } else {
            return LANG_CODE_1;
        }
    }

    /**
     * 获取APP当前语言
     */
    public static Locale getLocale(Context context) {
        Locale locale = null;
        try {

            // If this throws an Exception or yields null, the deprecated Configuration.locale
            // field is used instead.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locale == null)
            locale = context.getResources().getConfiguration().locale;
        return locale;
    }


    /**
     * 是否能取到APP当前语言
     */
    public static boolean isLocaleSupported(Context context) {
        return getLocale(context) != null;
    }

    /**
     * 判断当前语言是否默认语言
     */
    public static boolean isDefaultLanguage(Context context) {
        return LANG_CODE_1.equals(getLanguageCode(context));
    }
}
