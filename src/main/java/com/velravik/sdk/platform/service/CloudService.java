/*
 * Entry point for the platform's cloud calls, shared as one instance through getService.
 * getCloudRecordList, getUserCloudInfo and getCloudState each follow the same steps. They build a
 * typed request from their arguments and a fresh CloudServiceInterface from PlatformApiRetrofit.
 * They then give the service's Observable of the raw response, together with the request, to a
 * PlatformObservableWrapper, whose get() yields the matching result type. The class keeps no state
 * besides the static singleton.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.cloud.v5.CloudServiceInterface;
import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.observable.PlatformObservableWrapper;
import com.velravik.sdk.platform.request.cloud.GetCloudRecordListRequest;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.request.cloud.GetCloudStateRequest;
import com.velravik.sdk.platform.request.cloud.GetUserCloudInfoRequest;
import com.velravik.sdk.platform.response.cloud.GetCloudRecordListResponse;
import com.velravik.sdk.platform.response.cloud.GetCloudStateResponse;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;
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
import rx.schedulers.Schedulers;

public class CloudService {
    public Observable<GetCloudRecordPlayInfoResult> getCloudRecordPlayInfo(int requestId, String str, int iValue2, long lValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The platform's cloud records of a device channel from startTime (ms) on (v5/cloud
     * GetCloudRecordList); a non-zero code ends with PlatformApiError. The request runs on the io
     * scheduler, as do the cloud info and state below.
     */
    public Observable<GetCloudRecordListResult> getCloudRecordList(int requestId, String deviceId, int channel, long startTime, int direction, int limit) {
        // A new PlatformApiRetrofit builds the service on every call; no proxy is cached in this
        // class.
        CloudServiceInterface service = new PlatformApiRetrofit<>(CloudServiceInterface.class).getRxCallService();
        // The arguments go straight into the request constructor. Nothing is validated here, so a
        // bad channel, direction or limit only shows up in the platform's reply code.
        GetCloudRecordListRequest request = new GetCloudRecordListRequest(requestId, deviceId, channel, startTime, direction, limit);
        // The empty braces make an anonymous subclass of PlatformObservableWrapper, which keeps
        // both type arguments readable at run time through getGenericSuperclass. get() then yields
        // an Observable of GetCloudRecordListResult, whose constructor builds the CloudRecord list
        // from the response body.
        return new PlatformObservableWrapper<GetCloudRecordListResponse, GetCloudRecordListResult>(service.getCloudRecordList(request), request, true) {
        }.get().subscribeOn(Schedulers.io());
    }
    public Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(int requestId, GetCloudSecurityTokensRequest.Request request) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * The cloud services of the device channels (v5/cloud GetUserCloudInfo).
     */
    public Observable<GetUserCloudInfoResult> getUserCloudInfo(int requestId, ServiceType serviceType, List<DeviceChannel> deviceChannels, boolean excludeAlarm) {
        // The service is built afresh for this call, as in getCloudRecordList.
        CloudServiceInterface service = new PlatformApiRetrofit<>(CloudServiceInterface.class).getRxCallService();
        // serviceType, the channel list and excludeAlarm go into the request unchanged by this
        // method; an empty channel list is not rejected here.
        GetUserCloudInfoRequest request = new GetUserCloudInfoRequest(requestId, serviceType, deviceChannels, excludeAlarm);
        // Same wrapper pattern as getCloudRecordList, yielding GetUserCloudInfoResult for
        // subscribers.
        return new PlatformObservableWrapper<GetUserCloudInfoResponse, GetUserCloudInfoResult>(service.getUserCloudInfo(request), request, true) {
        }.get().subscribeOn(Schedulers.io());
    }
    /**
     * The cloud-service state of each device channel (v5/cloud GetCloudState).
     */
    public Observable<GetCloudStateResult> getCloudState(int requestId, List<DeviceChannel> deviceChannels) {
        // The service is built afresh for this call, as in getCloudRecordList.
        CloudServiceInterface service = new PlatformApiRetrofit<>(CloudServiceInterface.class).getRxCallService();
        // Only the request id and channel list are sent; the reply is expected to hold one Body
        // per channel.
        GetCloudStateRequest request = new GetCloudStateRequest(requestId, deviceChannels);
        // Same wrapper pattern, yielding GetCloudStateResult. That class's constructor turns each
        // Body into a CloudStateInfo and maps cloud_state through CloudState.getCloudState.
        return new PlatformObservableWrapper<GetCloudStateResponse, GetCloudStateResult>(service.getCloudState(request), request, true) {
        }.get().subscribeOn(Schedulers.io());
    }
    public Observable<GetDeviceServersResult> getDeviceServers(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetLiveVIPInfoResult> getLiveVIPInfo(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Created when the class loads, so getService returns this one object to every caller.
     */
    private static final CloudService INSTANCE = new CloudService();
    public static CloudService getService() {
        return INSTANCE;
    }
    public Observable<GetUserCloudTokenResult> getUserCloudToken(int requestId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetUserDeviceCloudTokenResult> getUserDeviceCloudToken(int requestId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetUserResidenceResult> getUserResidence(int requestId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
