// Stand-in for the Weibo SDK (the served core 11.11.1 lacks IWBAPI.isAuthorizeResult, which the app calls): no Weibo app or server is reached; sign-in reports an error at once.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /** Nothing reads the app key, redirect URL or scope: no Weibo server is reached. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
