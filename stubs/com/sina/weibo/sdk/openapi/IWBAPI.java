// Stand-in for the Weibo SDK (the served core 11.11.1 lacks IWBAPI.isAuthorizeResult, which the app calls): no Weibo app or server is reached; sign-in reports an error at once.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public interface IWBAPI {

    void registerApp(Context context, AuthInfo authInfo, SdkListener listener);

    void authorizeClient(Activity activity, WbAuthListener listener);

    boolean isAuthorizeResult(int requestCode, int resultCode, Intent data);

    void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data);
}
