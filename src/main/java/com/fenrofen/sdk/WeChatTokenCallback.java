/*
 * Logs the result text of a token response, then hands that same text to the string callback as a
 * success. The failedType argument does not change which callback method is called.
 */
package com.fenrofen.sdk;

import app.network.ResponseCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;

public final class WeChatTokenCallback implements ResponseCallback {

    public final IStringResultCallback callback;

    public WeChatTokenCallback(UserRequestManager manager, IStringResultCallback iStringResultCallback) {
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onResult(ResponseData data, int failedType) {
        // The log line uses the fixed "UserRequestManager" tag and puts the method label in front
        // of the raw result.
        StringBuilder sb = new StringBuilder();
        sb.append("--->getWeChartToken:");
        sb.append(data.getResult());
        Logger.i("UserRequestManager", sb.toString());
        this.callback.onSuccess(data.getResult());
    }
}
