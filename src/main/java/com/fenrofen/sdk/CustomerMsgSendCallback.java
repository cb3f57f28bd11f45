/*
 * Defers a customer message send until a preceding step succeeds: onSuccess passes the stored
 * device id, subject and message, with the same callback, to the manager's sendMsgToCustomer.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CustomerPubMsg;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class CustomerMsgSendCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final String deviceId;
    public final String subject;
    public final CustomerPubMsg msg;
    public final IBaseModelCallback callback;
    public final ResponseData response;

    public CustomerMsgSendCallback(FenrofenIotManager manager, String deviceId, String subject,
            CustomerPubMsg customerPubMsg, IBaseModelCallback iBaseModelCallback,
            ResponseData responseData) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.subject = subject;
        this.msg = customerPubMsg;
        this.callback = iBaseModelCallback;
        this.response = responseData;
    }

    @Override
    public final void onError(int errorCode, String message) {
        // The errorCode and message passed in are not read; the failure reported comes from the
        // response captured at construction.
        this.callback.onFailed(this.response.getResultCode(), this.response.getErrorMessage());
    }

    @Override
    public final void onSuccess() {
        // The caller's callback is reused, so the caller hears only the outcome of the send
        // itself.
        manager.sendMsgToCustomer(deviceId, subject, msg, callback);
    }
}
