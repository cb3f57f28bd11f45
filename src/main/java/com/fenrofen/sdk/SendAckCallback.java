/*
 * Acts as the completion of a preliminary request and, once that succeeds, sends the ack for the
 * stored device, type and message through FenrofenIotManager.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CustomerAckMsg;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class SendAckCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final String deviceId;
    public final String ackType;
    public final CustomerAckMsg ackMsg;
    public final IBaseModelCallback callback;
    public final ResponseData data;

    public SendAckCallback(FenrofenIotManager manager, String deviceId, String ackType, CustomerAckMsg ackMsg, IBaseModelCallback callback, ResponseData data) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.ackType = ackType;
        this.ackMsg = ackMsg;
        this.callback = callback;
        this.data = data;
    }

    /**
     * Errors report the result code and error message of the stored ResponseData, not the code and
     * message passed to onError.
     */
    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(data.getResultCode(), data.getErrorMessage());
    }

    @Override
    public final void onSuccess() {
        // The same IBaseModelCallback is handed on, so the caller learns the ack outcome from
        // sendAck rather than from this class.
        manager.sendAck(deviceId, ackType, ackMsg, callback);
    }
}
