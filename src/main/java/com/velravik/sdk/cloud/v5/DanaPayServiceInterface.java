package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.request.cloud.GenerateBraintreeTokenRequest;
import com.velravik.sdk.platform.response.cloud.GenerateBraintreeTokenResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Platform payment calls (v5 platform API host; PlatformApiRetrofit builds the service from the
 * annotations). The request goes as the JSON body; its cmd names the command.
 */
@Host("video-cms.ictun.com")
@ApiVersion(ApiVersion.Version.V5)
public interface DanaPayServiceInterface {
    @POST("v5/pay")
    Observable<GenerateBraintreeTokenResponse> generateBraintreeToken(@Body GenerateBraintreeTokenRequest generateBraintreeTokenRequest);
}
