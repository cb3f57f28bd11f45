package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;

import qd.a_2;
import qd.f_2;

public abstract class OkHttpRequestFactory {
    /**
     * Headers combine extra with the current user's token, read at call time.
     */
    public static a_2 buildRequest(UserInfoProvider params, HashMap extra, f_2 request) {
        return request.d(SdkUtils.getOKHttpHeaderParams(extra, params.getUserInfo2().getUserToken()));
    }
}
