package com.velravik.sdk;

public class SdkBuilder {
    private Context context;
    private boolean reportLog;
    public Context getContext() {
        return context;
    }
    public boolean isReportLog() {
        return reportLog;
    }
    public static class Context {
    }
}
