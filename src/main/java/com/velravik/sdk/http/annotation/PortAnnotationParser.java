package com.velravik.sdk.http.annotation;

public class PortAnnotationParser {
    public static int getPort(Class<CAP#1> class) {
        return 0;
    }
    public static boolean isAnnotationPresent(Class<CAP#1> class) {
        return false;
    }
}
