package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.request.cloud.GetRecordPeriodRequest;
import com.velravik.sdk.platform.response.cloud.GetRecordPeriodResponse;
import rx.Observable;

public class CloudServiceInterface {
    public Observable<AutoPaySupportResponse> checkSupportAutoPay(AutoPaySupportRequest autoPaySupportRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetActivityServiceListResponse> getActivityServiceList(GetActivityServiceListRequest getActivityServiceListRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetRecordPeriodResponse> getCloudRecordExistedState(GetRecordPeriodRequest getRecordPeriodRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetFreeServiceStateResponse> getFreeServiceState(GetFreeServiceStateRequest getFreeServiceStateRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
