// Stand-in for the Weibo SDK (the served core 11.11.1 lacks IWBAPI.isAuthorizeResult, which the app calls): no Weibo app or server is reached; sign-in reports an error at once.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenHelper {

    /** No token is ever stored by this stand-in, so there is nothing to clear. */
    public static void clearAccessToken(Context context) {
    }
}
