/*
 * Attaches headers that SdkUtils builds from the extra map and the current user's token, obtained
 * through params.getUserInfo2(), and returns what request.headers yields.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public abstract class OkHttpRequestFactory {
    public static HttpRequest buildRequest(UserInfoProvider params, Map extra, HttpRequest request) {
        return request.headers(SdkUtils.getOKHttpHeaderParams(extra, params.getUserInfo2().getUserToken()));
    }
}
