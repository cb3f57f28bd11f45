/*
 * Reads @Host from a class. Check isAnnotationPresent, which tolerates null, before calling
 * getHostString, which needs the annotation to be present.
 */
package com.velravik.sdk.http.annotation;

public class HostAnnotationParser {
    public static boolean isAnnotationPresent(Class<?> cls) {
        return cls != null && cls.isAnnotationPresent(Host.class);
    }

    public static String getHostString(Class<?> cls) {
        return cls.getAnnotation(Host.class).value();
    }
}
