/*
 * Adapts the op callback interface to a notify callback: success calls onNotifySuccess and failure
 * passes its code and message to onNotifyFailure.
 */
package com.fenrofen.sdk.ble;

public final class NotifyOpCallback implements FenrofenBleOpCallback {
    public final FenrofenBleNotifyCallback callback;
    public NotifyOpCallback(FenrofenBleNotifyCallback callback){
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onNotifySuccess();
    }

    @Override
    public final void onFail(int code, String msg) {
        callback.onNotifyFailure(code, msg);
    }
}
