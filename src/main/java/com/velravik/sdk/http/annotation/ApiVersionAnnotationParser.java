package com.velravik.sdk.http.annotation;

public class ApiVersionAnnotationParser {
    public ApiVersion.Version getApiVersion(Class<CAP#1> class) {
        return null;
    }
    public static class CAP {
    }
}
