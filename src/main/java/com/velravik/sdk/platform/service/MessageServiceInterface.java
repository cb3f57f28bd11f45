package com.velravik.sdk.platform.service;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.request.message.v4.GetPushMsgListRequest;
import com.velravik.sdk.platform.response.message.v4.GetPushMsgListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform message calls (platform API host; PlatformApiRetrofit builds the service from the
 * annotations). The request goes as the JSON body; its cmd names the command.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V4)
public interface MessageServiceInterface {
    @POST("v4/message")
    Observable<GetPushMsgListResponse> getPushMsgList(@Body GetPushMsgListRequest request);
}
