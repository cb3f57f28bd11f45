package com.velravik.sdk.http.annotation;

public class UrlAnnotationParser {
    public static String getUrlString(Class<CAP#1> class) {
        return null;
    }
    public static boolean isAnnotationPresent(Class<CAP#1> class) {
        return false;
    }
}
