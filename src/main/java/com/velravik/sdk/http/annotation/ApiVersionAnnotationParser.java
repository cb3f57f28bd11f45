package com.velravik.sdk.http.annotation;

public class ApiVersionAnnotationParser {
    public static ApiVersion.Version getApiVersion(Class<?> classValue) {
        return null;
    }
}
