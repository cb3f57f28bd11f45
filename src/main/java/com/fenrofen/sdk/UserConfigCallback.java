/*
 * Continuation after a prior step. On success it calls the manager's getUserConfig with the saved
 * key, config and callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetUserConfigCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class UserConfigCallback implements IResultCallback {
    public final FenrofenIotManager iotManager;
    public final String key;
    public final BaseJSONObject config;
    public final IGetUserConfigCallback callback;
    public final ResponseData responseData;

    public UserConfigCallback(FenrofenIotManager iotManager, String key, BaseJSONObject config, IGetUserConfigCallback callback, ResponseData responseData) {
        this.iotManager = iotManager;
        this.key = key;
        this.config = config;
        this.callback = callback;
        this.responseData = responseData;
    }

    /**
     * The error arguments are ignored. The failure reported is the code and message from the
     * responseData captured at construction.
     */
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(this.responseData.getResultCode(), this.responseData.getErrorMessage());
    }

    public final void onSuccess() {
        this.iotManager.getUserConfig(this.key, this.config, this.callback);
    }
}
