/*
 * On success, runs a customer status lookup by calling getCustomerStatus with the stored customer
 * and device ids and the caller's callback, so the lookup's own result reaches the caller. On
 * failure, it reports the result code and error message of the ResponseData given at construction.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class CustomerStatusCallback implements IResultCallback {

    public final IBaseModelCallback callback;
    public final String customerId;
    public final String deviceId;
    public final ResponseData data;
    public final FenrofenIotManager manager;

    public CustomerStatusCallback(FenrofenIotManager manager, String customerId, String deviceId, IBaseModelCallback callback, ResponseData data) {
        this.manager = manager;
        this.customerId = customerId;
        this.deviceId = deviceId;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onError(int code, String message) {
        // The reported code and message come from the stored response, not from this method's
        // arguments.
        this.callback.onFailed(this.data.getResultCode(), this.data.getErrorMessage());
    }

    @Override
    public final void onSuccess() {
        this.manager.getCustomerStatus(this.customerId, this.deviceId, this.callback);
    }
}
