package com.velravik.sdk.http.annotation;

public class PortAnnotationParser {
    public int getPort(Class<CAP#1> class) {
        return 0;
    }
    public boolean isAnnotationPresent(Class<CAP#1> class) {
        return false;
    }
    public static class CAP {
    }
}
