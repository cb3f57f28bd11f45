package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * A request client that knows the cached user, whose token the request factories put into the
 * headers (OkHttpRequestFactory, HttpRequestFactory2).
 */
public interface UserInfoProvider {
    UserInfo getUserInfo2();
}
