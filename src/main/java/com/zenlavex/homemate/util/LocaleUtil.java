/*
 * Turns the language code saved in LanguagePreferences into a Locale, applies it to the app, and
 * reads string resources in a chosen locale. getAppLocale is the shared source. initLanguage
 * passes that locale to getLocalizedContext, which sets the JVM default and builds a configured
 * context that is then thrown away. It then calls setApplicationLanguage, which writes the locale
 * into the application Resources and the default LocaleList. getStringForLanguage maps its own
 * list of codes to language/country pairs for getStringForLocale, which loads the package's
 * Resources through PackageManager, sets their locale and reads one string.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;

import java.util.Locale;

/**
 * Locale utils.
 */
public class LocaleUtil {

    /**
     * Package whose resources getStringForLocale loads; if PackageManager cannot find it, every
     * lookup returns EMPTY_STRING.
     */
    private static final String APP_PACKAGE = "com.zenlavex.homemate";
    private static final String DEFAULT_COUNTRY = "US";
    public static final String TAG = "LanguageUtil";
    /**
     * The result getStringForLocale gives when the resources or the string id cannot be found.
     */
    public static final String EMPTY_STRING = "";
    private static final String DEFAULT_LANGUAGE = "en";

    public static Locale getAppLocale(Context context) {
        // Returns null when no language is saved; setApplicationLanguage and updateResources then
        // leave the locale unchanged.
        String appLanguage = LanguagePreferences.getLanguage(context);
        MyLogger.ylog().i("getSetLanguageLocale: " + appLanguage);
        if (StringUtil2.isEmpty(appLanguage)) {
            return null;
        }

        Locale locale;
        // Bare codes get a default country here, so "es" becomes es_ES and "ar" becomes ar_SA.
        // This table differs from getStringForLanguage, where "ar" gets no country and unknown
        // codes fall back to zh_CN.
        if (appLanguage.equals("en")) {
            locale = Locale.US;
        } else if (appLanguage.equals("zh_TW")) {
            locale = Locale.TAIWAN;
        } else if (appLanguage.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (appLanguage.equals("fr")) {
            locale = Locale.FRANCE;
        } else if (appLanguage.equals("de")) {
            locale = Locale.GERMANY;
        } else if (appLanguage.equals("ja")) {
            locale = Locale.JAPAN;
        } else if (appLanguage.equals("pt_BR")) {
            locale = new Locale("pt", "BR");
        } else if (appLanguage.equals("vi_VN")) {
            locale = new Locale("vi", "VN");
        } else if (appLanguage.equals("cs_CZ")) {
            locale = new Locale("cs", "CZ");
        } else if (appLanguage.equals("tr_TR")) {
            locale = new Locale("tr", "TR");
        } else if (appLanguage.equals("es")) {
            locale = new Locale("es", "ES");
        } else if (appLanguage.equals("ko")) {
            locale = new Locale("ko", "KR");
        } else if (appLanguage.equals("ru")) {
            locale = new Locale("ru", "RU");
        } else if (appLanguage.equals("ar")) {
            locale = new Locale("ar", "SA");
        } else {
            // An unlisted code becomes the language as a whole, with no country split off; "it"
            // gives a language-only Italian locale.
            locale = new Locale(appLanguage);
        }
        MyLogger.ylog().i("getSetLanguageLocale: " + new Gson().toJson(locale));
        return locale;
    }

    /**
     * Return string in specific language.
     *
     * @param context  Context
     * @param lang     Language.
     * @param stringId String resId
     * @return String in specific language.
     */
    public static String getStringForLanguage(Context context, String lang, int stringId) {
        // A null lang makes the switch throw NullPointerException. Any unlisted code, including
        // "zh", falls to zh_CN; for example "pt" gives pt_PT, while "pt_BR" gives pt_BR.
        switch (lang) {
            case "ja":
                return getStringForLocale(context, stringId, "ja", "JP");
            case "de":
                return getStringForLocale(context, stringId, "de", "DE");
            case "fr":
                return getStringForLocale(context, stringId, "fr", "FR");
            case "zh_TW":
                return getStringForLocale(context, stringId, "zh", "TW");
            case "pt_BR":
                return getStringForLocale(context, stringId, "pt", "BR");
            case "cs_CZ":
                return getStringForLocale(context, stringId, "cs", "CZ");
            case "vi_VN":
                return getStringForLocale(context, stringId, "vi", "VN");
            case "tr_TR":
                return getStringForLocale(context, stringId, "tr", "TR");
            case "ru":
                return getStringForLocale(context, stringId, "ru", "RU");
            case "ko":
                return getStringForLocale(context, stringId, "ko", "KR");
            case "en":
                return getStringForLocale(context, stringId, "en", "US");
            case "es":
                return getStringForLocale(context, stringId, "es", "ES");
            case "pt":
                return getStringForLocale(context, stringId, "pt", "PT");
            case "ar":
                // The null country makes getStringForLocale build a language-only locale.
                return getStringForLocale(context, stringId, "ar", null);
            default:
                return getStringForLocale(context, stringId, "zh", "CN");
        }
    }

    /**
     * Return string in specific language and country.
     *
     * @param context  Context.
     * @param stringId String resId.
     * @param lang     Language.
     * @param country  Country. Empty("") is optional.
     * @return String for a specific language and country.
     */
    public static String getStringForLocale(Context context, int stringId, String lang, String country) {
        Locale locale;
        // TextUtils.isEmpty is true for both null and "", so either gives a language-only Locale.
        if (TextUtils.isEmpty(country)) {
            locale = new Locale(lang);
        } else {
            locale = new Locale(lang, country);
        }
        // The resources come from PackageManager for APP_PACKAGE rather than from the context, and
        // getResourcesForLocale then overwrites their locale.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Resources resources = getResourcesForLocale(packageManager, APP_PACKAGE, locale);
        if (resources == null) {
            return EMPTY_STRING;
        }
        // A bad resource id makes getString throw; the exception is caught and reported as an
        // empty string.
        try {
            return resources.getString(stringId);
        } catch (Exception e) {
            return EMPTY_STRING;
        }
    }

    /**
     * The context returned by getLocalizedContext is dropped, so its only lasting effect is
     * Locale.setDefault; setApplicationLanguage then updates the application Resources.
     */
    public static void initLanguage(Context context) {
        getLocalizedContext(context);

        setApplicationLanguage(context);
    }

    /**
     * Does nothing when no language is saved. Any exception during the update is logged and
     * swallowed, which can leave some of the steps below applied.
     */
    public static void setApplicationLanguage(Context context) {
        if (context == null) {
            MyLogger.kLog().w("Context is null.");
            return;
        }
        try {
            Resources resources = context.getApplicationContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            Locale locale = getAppLocale(context);
            if (locale == null) {
                MyLogger.ylog().i("setApplicationLanguage: null");
                return;
            }
            MyLogger.ylog().i("setApplicationLanguage: " + locale.getCountry() + "," + locale.getLanguage());
            // Sets the older locale field and the locale list together, so readers of either see
            // the chosen locale.
            config.locale = locale;
            LocaleList nLocaleList = new LocaleList(locale);
            LocaleList.setDefault(nLocaleList);
            config.setLocales(nLocaleList);
            // The context created here is not kept; the application resources change only through
            // updateConfiguration below.
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
    }

    /**
     * Returns a context configured with the app's chosen locale, or the given context if none is set.
     */
    public static Context getLocalizedContext(Context context) {
        // When a language is saved, this also changes the process default Locale, not just the
        // returned context.
        Locale locale = getAppLocale(context);
        return updateResources(context, locale);
    }

    private static void updateResourcesLocale(Resources resources, Locale locale) {
        // Changes the Configuration returned by getConfiguration in place and pushes it back with
        // updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
    }

    private static Resources getResourcesForLocale(PackageManager packageManager, String packageName, Locale locale) {
        Resources resources = null;
        try {
            // If the package is not installed the exception is swallowed and null is returned,
            // which getStringForLocale turns into EMPTY_STRING.
            resources = packageManager.getResourcesForApplication(packageName);
            updateResourcesLocale(resources, locale);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return resources;
    }

    private static Context updateResources(Context context, Locale locale) {
        // A null locale returns the context unchanged.
        if (locale == null) {
            return context;
        }
        MyLogger.ylog().i("updateResources: " + locale.getCountry() + "," + locale.getLanguage());
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // The locale is set on a copy of the configuration, so the original context's Resources
        // are not modified.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

}
