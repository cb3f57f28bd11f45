package com.velravik.sdk.http.annotation;

public class UrlAnnotationParser {
    public static String getUrlString(Class<?> classValue) {
        return null;
    }
    public static boolean isAnnotationPresent(Class<?> classValue) {
        return false;
    }
}
