package com.velravik.sdk.platform.response.app;

public class AppUpdateCheckResponse {
    public static final int body = 0;
}
