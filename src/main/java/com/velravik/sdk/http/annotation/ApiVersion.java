package com.velravik.sdk.http.annotation;

public class ApiVersion {
    public static class Version {
    }
}
