package com.velravik.sdk.platform.service;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.request.device.UserDeviceListRequest;
import com.velravik.sdk.platform.response.device.UserDeviceListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform device calls (platform API host; PlatformApiRetrofit builds the service from the
 * annotations). The request goes as the JSON body.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V5)
public interface PlatformDeviceServiceInterface {
    @POST("user_device/device_list")
    Observable<UserDeviceListResponse> getUserDeviceList(@Body UserDeviceListRequest request);
}
