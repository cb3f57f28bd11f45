package com.velravik.sdk.http.annotation;

public class HostAnnotationParser {
    public static String getHostString(Class<CAP#1> class) {
        return null;
    }
    public static boolean isAnnotationPresent(Class<CAP#1> class) {
        return false;
    }
}
