/*
 * Handles the response to a WeChat user-info request. It logs the result body and passes it to the
 * string callback's onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseCallback;

public final class WeChatUserInfoCallback implements ResponseCallback {
    public final IStringResultCallback callback;

    public WeChatUserInfoCallback(UserInfoProvider apiClient, IStringResultCallback iStringResultCallback) {
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onResult(ResponseData response, int code) {
        String result = response.getResult();
        StringBuilder sb = new StringBuilder();
        sb.append("--->getWeChartUserInfo:");
        sb.append(result);
        Logger.i("UserRequestManager", sb.toString());
        // The code argument is not consulted, so every response reaches onSuccess and onError is
        // never called here.
        this.callback.onSuccess(response.getResult());
    }
}
