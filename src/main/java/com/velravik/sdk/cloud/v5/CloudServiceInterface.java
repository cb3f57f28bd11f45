package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.request.cloud.GetRecordPeriodRequest;

public class CloudServiceInterface {
    public Object checkSupportAutoPay(AutoPaySupportRequest autoPaySupportRequest) {
        return null;
    }
    public Object getActivityServiceList(GetActivityServiceListRequest getActivityServiceListRequest) {
        return null;
    }
    public Object getCloudRecordExistedState(GetRecordPeriodRequest getRecordPeriodRequest) {
        return null;
    }
    public Object getFreeServiceState(GetFreeServiceStateRequest getFreeServiceStateRequest) {
        return null;
    }
}
