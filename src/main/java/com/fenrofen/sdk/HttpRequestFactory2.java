package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;

import qd.a_2;
import qd.g_2;

public abstract class HttpRequestFactory2 {
   /**
    * Headers are built from urlParams plus the user's current token on every call.
    */
   public static a_2 buildRequest(UserInfoHolder user, HashMap urlParams, g_2 builder) {
      return builder.d(SdkUtils.getOKHttpHeaderParams(urlParams, user.getUserInfo2().getUserToken()));
   }
}
