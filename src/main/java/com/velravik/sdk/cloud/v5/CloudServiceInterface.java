/*
 * All seven calls POST to the same path v5/cloud, so the path does not tell them apart; the
 * command in each request body selects the operation. Each returns an RxJava Observable. With
 * Retrofit's RxJava adapter the HTTP request is sent only when that Observable is subscribed, and
 * the response or error is delivered through it.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.request.cloud.GetCloudRecordListRequest;
import com.velravik.sdk.platform.request.cloud.GetCloudStateRequest;
import com.velravik.sdk.platform.request.cloud.GetRecordPeriodRequest;
import com.velravik.sdk.platform.request.cloud.GetUserCloudInfoRequest;
import com.velravik.sdk.platform.response.cloud.GetCloudRecordListResponse;
import com.velravik.sdk.platform.response.cloud.GetCloudStateResponse;
import com.velravik.sdk.platform.response.cloud.GetRecordPeriodResponse;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform cloud service calls (v5 platform API host; PlatformApiRetrofit builds the service from the
 * annotations). Each request goes as the JSON body; its cmd names the command.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V5)
public interface CloudServiceInterface {
    /**
     * AutoPaySupportResult wraps this response, and its support() gives the answer.
     */
    @POST("v5/cloud")
    Observable<AutoPaySupportResponse> checkSupportAutoPay(@Body AutoPaySupportRequest autoPaySupportRequest);

    /**
     * This call, the auto-pay call and the free-state call use request and response types from
     * this v5 package, while the rest use the platform.request and platform.response cloud types.
     */
    @POST("v5/cloud")
    Observable<GetActivityServiceListResponse> getActivityServiceList(@Body GetActivityServiceListRequest getActivityServiceListRequest);

    @POST("v5/cloud")
    Observable<GetRecordPeriodResponse> getCloudRecordExistedState(@Body GetRecordPeriodRequest getRecordPeriodRequest);

    /**
     * GetFreeServiceStateResult.getState reads the state field of this response.
     */
    @POST("v5/cloud")
    Observable<GetFreeServiceStateResponse> getFreeServiceState(@Body GetFreeServiceStateRequest getFreeServiceStateRequest);

    @POST("v5/cloud")
    Observable<GetUserCloudInfoResponse> getUserCloudInfo(@Body GetUserCloudInfoRequest getUserCloudInfoRequest);

    @POST("v5/cloud")
    Observable<GetCloudStateResponse> getCloudState(@Body GetCloudStateRequest getCloudStateRequest);

    @POST("v5/cloud")
    Observable<GetCloudRecordListResponse> getCloudRecordList(@Body GetCloudRecordListRequest getCloudRecordListRequest);
}
