package com.velravik.sdk.http.annotation;

/**
 * Reads the base URL of a service interface: the @Url annotation, or the platform base URL set with
 * setPlatformBaseUrl (a setting: e.g. a test server), which then applies to every interface.
 */
public class UrlAnnotationParser {
    private static volatile String platformBaseUrl;

    public static void setPlatformBaseUrl(String baseUrl) {
        platformBaseUrl = baseUrl;
    }

    public static boolean isAnnotationPresent(Class<?> cls) {
        return platformBaseUrl != null || (cls != null && cls.isAnnotationPresent(Url.class));
    }

    public static String getUrlString(Class<?> cls) {
        if (platformBaseUrl != null) {
            return platformBaseUrl;
        }
        return cls.getAnnotation(Url.class).value();
    }
}
