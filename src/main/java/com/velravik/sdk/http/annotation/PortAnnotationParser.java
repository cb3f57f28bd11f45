/*
 * Reads @Port from a class. Check isAnnotationPresent, which tolerates null, before calling
 * getPort, which needs the annotation to be present.
 */
package com.velravik.sdk.http.annotation;

public class PortAnnotationParser {
    public static boolean isAnnotationPresent(Class<?> cls) {
        return cls != null && cls.isAnnotationPresent(Port.class);
    }

    public static int getPort(Class<?> cls) {
        return cls.getAnnotation(Port.class).value();
    }
}
