package com.velravik.sdk.http.annotation;

public class PortAnnotationParser {
    public static int getPort(Class<?> classValue) {
        return 0;
    }
    public static boolean isAnnotationPresent(Class<?> classValue) {
        return false;
    }
}
