/*
 * Adds headers to a prepared GET request and returns the result. SdkUtils builds the headers from
 * the URL parameters and the user's current token.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;

public abstract class HttpRequestFactory2 {
   public static HttpRequest buildRequest(UserInfoProvider user, HashMap urlParams, GetRequest2 builder) {
      return builder.headers(SdkUtils.getOKHttpHeaderParams(urlParams, user.getUserInfo2().getUserToken()));
   }
}
