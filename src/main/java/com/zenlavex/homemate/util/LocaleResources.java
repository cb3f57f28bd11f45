/*
 * Loads this app's resources under a chosen locale, so a string array can be read in a language
 * other than the current one. getStringArrayForLocale builds the Locale, and getResourcesForLocale
 * fetches the package's Resources. applyLocale then rewrites their configuration before the array
 * is read.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * locale资源管理类，以指定的Locale加载本应用的资源
 */
public class LocaleResources {
    public static final String TAG = "LanguageUtil";

    private static final String PACKAGE_NAME = "com.zenlavex.homemate";

    /**
     * Returns null when the package manager cannot find the package. Otherwise the returned
     * Resources already carry the requested locale. The do/while(false) only gives the catch a way
     * out that leaves result null.
     */
    private static Resources getResourcesForLocale(PackageManager pm, String packageName, Locale locale) {
        Resources result = null;
        do {
            try {
                Resources resources = pm.getResourcesForApplication(packageName);
                LocaleResources.applyLocale(resources, locale);
                result = resources;
            } catch (PackageManager.NameNotFoundException e) {
                break;
            }
        } while (false);
        return result;
    }

    /**
     * 获取指定语言下的多语言字段数组，如用于作为日期中月的描述时间
     *
     * @param context        上下文
     * @param stringResource 资源id
     * @param language       获取的语言
     * @param contry         获取语言的地区
     * @return 获取成功，返回结果；否则，返回null
     */

    public static String[] getStringArrayForLocale(Context context, int stringResource, String language, String contry) {
        final Locale locale = new Locale(language, contry);
        final PackageManager packageManager =
                context.getApplicationContext().getPackageManager();
        final Resources resources = getResourcesForLocale(packageManager, PACKAGE_NAME, locale);
        if (resources == null) {
            return null;
        }
        // Any exception while reading the array, such as an id with no matching array resource,
        // becomes a null return, as in the missing-package case.
        try {
            return resources.getStringArray(stringResource);
        } catch (final Exception exception) {
            return null;
        }
    }

    private static void applyLocale(Resources resources, Locale locale) {
        final Configuration configuration = resources.getConfiguration();
        // Setting the configuration's locale field and then calling updateConfiguration makes
        // later lookups on this Resources object resolve against the new locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
    }
}
