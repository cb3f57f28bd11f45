package com.velravik.sdk;

import android.content.Context;
import com.velravik.sdk.platform.constant.base.ApiType;

/**
 * What Velravik.install sets the SDK up with: the app's context, its business type, its platform
 * client id and whether the SDK reports its log.
 */
public class SdkBuilder {
    private ApiType apiType;
    private String clientId;
    private Context context;
    private boolean reportLog;

    public SdkBuilder(Context context, ApiType apiType, String clientId, boolean reportLog) {
        this.context = context;
        this.apiType = apiType;
        this.clientId = clientId;
        this.reportLog = reportLog;
    }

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
