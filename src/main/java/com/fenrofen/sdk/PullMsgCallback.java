/*
 * Continues a pull-messages request once a preceding step succeeds. It stores the arguments of
 * pullMsgByIds, and on success it repeats that call with them. On error it ignores its own code
 * and message and reports the result code and error message of the ResponseData captured at
 * construction.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CustomerPullMsgDetail;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

/**
 * Calls pullMsgByIds on success; reports the stored response on error.
 */
public final class PullMsgCallback implements IResultCallback {
    public final FenrofenIotManager iotManager;
    public final String deviceId;
    public final String msgId;
    public final CustomerPullMsgDetail detail;
    public final IBaseModelCallback callback;
    public final ResponseData response;

    public PullMsgCallback(FenrofenIotManager iotManager, String deviceId, String msgId,
                    CustomerPullMsgDetail detail, IBaseModelCallback callback, ResponseData response) {
        this.iotManager = iotManager;
        this.deviceId = deviceId;
        this.msgId = msgId;
        this.detail = detail;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        // The same callback is passed on, so the caller gets the outcome of the repeated pull.
        iotManager.pullMsgByIds(deviceId, msgId, detail, callback);
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        // A null response would throw NullPointerException here instead of reporting the failure.
        callback.onFailed(response.getResultCode(), response.getErrorMessage());
    }
}
