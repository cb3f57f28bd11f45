// Stand-in for the Weibo SDK (the served core 11.11.1 lacks IWBAPI.isAuthorizeResult, which the app calls): no Weibo app or server is reached; sign-in reports an error at once.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
