package com.velravik.sdk.platform.response.app;

public class AppUpdateCheckResponse {
    public int body;
}
