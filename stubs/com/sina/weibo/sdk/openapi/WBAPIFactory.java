// Stand-in for the Weibo SDK (the served core 11.11.1 lacks IWBAPI.isAuthorizeResult, which the app calls): no Weibo app or server is reached; sign-in reports an error at once.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
                listener.onInitFailure(new Exception("Weibo SDK is not available in this build"));
            }

            @Override
            public void authorizeClient(Activity activity, WbAuthListener listener) {
                listener.onError(new UiError(-1, "Weibo SDK is not available in this build", null));
            }

            @Override
            public boolean isAuthorizeResult(int requestCode, int resultCode, Intent data) {
                return false;
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
