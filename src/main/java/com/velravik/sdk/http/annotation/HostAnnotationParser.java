package com.velravik.sdk.http.annotation;

public class HostAnnotationParser {
    public static String getHostString(Class<?> classValue) {
        return null;
    }
    public static boolean isAnnotationPresent(Class<?> classValue) {
        return false;
    }
}
