package com.velravik.sdk.http.annotation;

public class ApiVersionAnnotationParser {
    /** The interface's @ApiVersion, V5 when it has none. */
    public static ApiVersion.Version getApiVersion(Class<?> cls) {
        ApiVersion v = cls == null ? null : cls.getAnnotation(ApiVersion.class);
        return v == null ? ApiVersion.Version.V5 : v.value();
    }
}
