package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.request.v5.userlogin.UserLoginRequest;
import com.velravik.sdk.platform.request.v5.userlogin.UserLogoutRequest;
import com.velravik.sdk.platform.response.v5.userlogin.UserLoginResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform account calls (v5 platform API host; PlatformApiRetrofit builds the service from the
 * annotations). The request goes as the JSON body.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V5)
public interface AccountServiceInterface {
    @POST("v5/user")
    Observable<UserLoginResponse> login(@Body UserLoginRequest request);

    @POST("v5/user")
    Observable<BaseResponse> logout(@Body UserLogoutRequest request);
}
