package com.velravik.libanalytics.http;

import android.content.Context;

public class EventManager {
    public int mHasInit;
    public static AppConfig getAppConfig() {
        return null;
    }
    public static Context getContext() {
        return null;
    }
}
