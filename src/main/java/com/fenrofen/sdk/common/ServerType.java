/*
 * Holds the API base URLs and a fallback list of regional servers, and picks a fallback from a
 * country code. getRetryServerIndex returns an index into REDIRECT_RETRY_SERVERS, so the array's
 * order and the returned numbers must change together.
 */
package com.fenrofen.sdk.common;

public class ServerType {

    @Deprecated
    public static String OFFICIAL = "https://apis.sdk-cn.example";
    /**
     * This holds the same URL as the deprecated OFFICIAL. None of these fields is final, so code
     * can reassign them at runtime, and readers get whatever value was stored last.
     */
    public static String OFFICIAL_CHINA = "https://apis.sdk-cn.example";
    public static String OFFICIAL_GLOBAL = "https://apis.sdk-global.example";
    public static String DEVELOPMENT = "https://develop.sdk-cn.example";
    public static String PREPARATION = "https://pre-apis.sdk-cn.example";

    public static String[] REDIRECT_RETRY_SERVERS = {
            "https://apis-cn-hangzhou.sdk-cn.example",
            "https://apis-us-west.sdk-global.example",
            "https://apis-eu-frankfurt.sdk-global.example",
            "https://apis-as-singapore.sdk-global.example"};

    /**
     * The REDIRECT_RETRY_SERVERS entry tried for a country: mainland China the Hangzhou one, the
     * Americas the US one, Europe the Frankfurt one, every other country the Singapore one.
     */
    public static int getRetryServerIndex(String countryCode) {
        // A null code gets index 3, the Singapore entry, the same as an unlisted country.
        if (countryCode == null) return 3;
        // Locale.US keeps the upper-casing the same under any default locale. For example, "de"
        // becomes "DE" and returns 2, the Frankfurt URL.
        switch (countryCode.toUpperCase(java.util.Locale.US)) {
            case "CN":
                return 0;
            case "US": case "CA": case "MX": case "BR": case "AR": case "CL": case "CO": case "PE":
                return 1;
            case "GB": case "DE": case "FR": case "IT": case "ES": case "NL": case "BE": case "PL": case "SE":
            case "NO": case "DK": case "FI": case "AT": case "CH": case "PT": case "IE": case "CZ": case "RU":
                return 2;
            default:
                return 3;
        }
    }
}
