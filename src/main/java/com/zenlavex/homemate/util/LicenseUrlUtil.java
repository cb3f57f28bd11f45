/*
 * Builds the asset URL of the bundled license or privacy page in a folder chosen from the app's
 * language code. It also checks that a URL string parses and starts with an allowed scheme.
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

public class LicenseUrlUtil {

    private static final String licenseFolder = "user_license";
    private static final String privacyFolder = "user_privacy";
    private static final String licenseUrlFormat = "file:///android_asset/" + licenseFolder + "/%s/%s.html";

    private static final String[] allowedSchemes = {"http:", "https:", "file:"};

    public static String getLicenseUrl(Context context, boolean isLicense) {
        String languageCode = CommonUtil2.getLanguageCode(context);
        String folder;

        if (!TextUtils.isEmpty(languageCode)) {
            // For zh_TW the folder is "tw" only when the locale language ends with "zh" and its
            // country is "tw", compared ignoring case. Every other case, including an empty
            // country or a null locale, gives "hk".
            if ("zh_TW".equals(languageCode)) {
                Locale locale = CommonUtil2.getLocale(context);
                if (locale != null && locale.getLanguage().endsWith("zh")) {
                    String country = locale.getCountry();
                    if (!TextUtils.isEmpty(country)) {
                        folder = country.equalsIgnoreCase("tw") ? "tw" : "hk";
                    } else {
                        folder = "hk";
                    }
                } else {
                    folder = "hk";
                }
            } else if ("es".equals(languageCode) || "fr".equals(languageCode) || "ko".equals(languageCode) || "zh".equals(languageCode)) {
                folder = languageCode;
            } else {
                folder = "us";
            }
        } else {
            folder = "us";
        }

        String targetPage = isLicense ? licenseFolder : privacyFolder;
        return String.format(licenseUrlFormat, folder, targetPage);
    }

    public static boolean isValidUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            // The URI constructor is here only so that URISyntaxException can turn badly formed
            // parts into a false result. The scheme check then runs on the raw string.
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            return hasAllowedScheme(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return false;
        }
    }

    private static boolean hasAllowedScheme(String urlString) {
        if (urlString == null) return false;
        for (String scheme : allowedSchemes) {
            if (urlString.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }
}
