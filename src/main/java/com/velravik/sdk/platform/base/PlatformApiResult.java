package com.velravik.sdk.platform.base;

import com.velravik.sdk.platform.response.app.AppUpdateCheckResponse;
import com.velravik.sdk.platform.response.cloud.GetLiveVIPInfoResponse;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;
import com.velravik.sdk.platform.response.cloud.GetUserResidenceResponse;

public class PlatformApiResult {
    public void createBy(AppUpdateCheckResponse baseResponse) {
    }
    public void createBy(GetLiveVIPInfoResponse baseResponse) {
    }
    public void createBy(GetUserCloudInfoResponse baseResponse) {
    }
    public void createBy(GetUserResidenceResponse baseResponse) {
    }
}
