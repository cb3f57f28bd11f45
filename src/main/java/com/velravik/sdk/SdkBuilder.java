package com.velravik.sdk;

import android.content.Context;
import com.velravik.sdk.platform.constant.base.ApiType;

public class SdkBuilder {
    private ApiType apiType;
    private String clientId;
    private Context context;
    private boolean reportLog;
    public ApiType getApiType() {
        return apiType;
    }
    public String getClientId() {
        return clientId;
    }
    public Context getContext() {
        return context;
    }
    public boolean isReportLog() {
        return reportLog;
    }
}
