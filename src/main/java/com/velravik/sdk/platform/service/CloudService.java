package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.result.cloud.GetCloudStateResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordPlayInfoResult;
import com.velravik.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.velravik.sdk.platform.result.cloud.GetDeviceServersResult;
import com.velravik.sdk.platform.result.cloud.GetLiveVIPInfoResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudTokenResult;
import com.velravik.sdk.platform.result.cloud.GetUserDeviceCloudTokenResult;
import com.velravik.sdk.platform.result.cloud.GetUserResidenceResult;
import java.util.List;
import rx.Observable;

public class CloudService {
    public Observable<GetCloudRecordPlayInfoResult> getCloudRecordPlayInfo(int iValue, String str, int iValue2, long lValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetCloudRecordListResult> getCloudRecordList(int requestId, String deviceId, int channel, long startTime, int direction, int limit) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(int requestId, GetCloudSecurityTokensRequest.Request request) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetUserCloudInfoResult> getUserCloudInfo(int requestId, ServiceType serviceType, List<DeviceChannel> deviceChannels, boolean excludeAlarm) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetCloudStateResult> getCloudState(int requestId, List<DeviceChannel> deviceChannels) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetDeviceServersResult> getDeviceServers(int iValue, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetLiveVIPInfoResult> getLiveVIPInfo(int iValue, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    private static final CloudService INSTANCE_GETSERVICE = new CloudService();
    public static CloudService getService() {
        return INSTANCE_GETSERVICE;
    }
    public Observable<GetUserCloudTokenResult> getUserCloudToken(int iValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetUserDeviceCloudTokenResult> getUserDeviceCloudToken(int iValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetUserResidenceResult> getUserResidence(int iValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
