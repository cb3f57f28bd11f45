package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.request.cloud.GenerateBraintreeTokenRequest;
import com.velravik.sdk.platform.response.cloud.GenerateBraintreeTokenResponse;
import rx.Observable;

public class DanaPayServiceInterface {
    public Observable<GenerateBraintreeTokenResponse> generateBraintreeToken(GenerateBraintreeTokenRequest generateBraintreeTokenRequest) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
