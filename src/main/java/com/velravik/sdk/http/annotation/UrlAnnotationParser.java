package com.velravik.sdk.http.annotation;

/**
 * Reads the base URL of a service interface: the @Url annotation, or the platform base URL set with
 * setPlatformBaseUrl or the system property homemate.velravik.platform (a setting: e.g. a test
 * server, "http://127.0.0.1:8090/"), which then applies to every interface. Unset, each interface
 * goes to its own @Url or @Host.
 */
public class UrlAnnotationParser {
    private static volatile String platformBaseUrl = System.getProperty("homemate.velravik.platform");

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
