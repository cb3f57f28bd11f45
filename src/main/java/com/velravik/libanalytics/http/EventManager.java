package com.velravik.libanalytics.http;

public class EventManager {
    public static final int mHasInit = 0;
    private AppConfig appConfig;
    private Context context;
    public AppConfig getAppConfig() {
        return appConfig;
    }
    public Context getContext() {
        return context;
    }
    public static class Context {
    }
}
