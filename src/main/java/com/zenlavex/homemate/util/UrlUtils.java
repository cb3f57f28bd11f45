/*
 * Checks that a string parses as a URL with an accepted scheme, and builds the bundled asset
 * address of the user license or privacy page for the phone's language.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

public class UrlUtils {

    private final static String URL_LICENSE = "file:///android_asset/user_license/%s/%s.html";
    private final static String USER_LICENSE = "user_license";
    private final static String USER_PRIVACY = "user_privacy";

    /**
     * Matched with startsWith and case-sensitively, so an upper-case "HTTP:" prefix is not
     * accepted.
     */
    private static final String[] acceptableSchemes = {
            "http:", /* HTTP */
            "https:", /* HTTP using SSL */
            "file:", /* Local filesystem. */
    };

    private static boolean urlHasAcceptableScheme(String url) {
        boolean urlHasAcceptableScheme = false;
        if (url != null) {
            for (int i = 0; i < acceptableSchemes.length; i++) {
                if (url.startsWith(acceptableSchemes[i])) {
                    return true;
                }
            }
        }
        return urlHasAcceptableScheme;
    }

    /**
     * True only if java.net.URL parses the text, a URI can be built from its protocol, host, path
     * and query, and the text starts with an accepted scheme; a parse failure is logged and gives
     * false.
     */
    public static boolean isValidUrl(String incommingString) {
        boolean isValidUrl = false;
        try {
            URL url = new URL(incommingString);
            // Built only as a syntax check on the parsed parts; the object itself is discarded.
            new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            isValidUrl = urlHasAcceptableScheme(incommingString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return isValidUrl;
    }

    public static String getLicenseUrl(Context context, boolean license) {
        // Folder code defaults to "us" and is used whenever the language is empty or not handled
        // below.
        String url = "us";
        String language = PhoneUtil.getLocalLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            // "zh_TW" maps to "hk" unless the locale's language ends with "zh" and its country is
            // "tw" in any case, which gives "tw"; "es", "fr", "ko" and "zh" are used as the folder
            // directly.
            if ("zh_TW".equals(language)) {
                url = "hk";
                Locale locale = PhoneUtil.getLocale(context);
                if (locale != null && locale.getLanguage().endsWith("zh")) {
                    String country = (locale.getCountry());
                    if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("tw")) {
                        url = "tw";
                    }
                }

            } else {
                if ("es".equals(language) || "fr".equals(language) || "ko".equals(language)
                        || "zh".equals(language)) {
                    url = language;
                }
            }
        }
        // For example, language "fr" with license false fills the template with the fr folder and
        // the user_privacy page name.
        return String.format(URL_LICENSE, url, license ? USER_LICENSE : USER_PRIVACY);
    }
}
