package com.velravik.sdk.http.annotation;

public class HostAnnotationParser {
    public String getHostString(Class<CAP#1> class) {
        return null;
    }
    public boolean isAnnotationPresent(Class<CAP#1> class) {
        return false;
    }
    public static class CAP {
    }
}
