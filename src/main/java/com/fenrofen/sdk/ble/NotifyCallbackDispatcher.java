/*
 * Base for notify callbacks that forwards notify success and failure to opCallback, which must be
 * assigned before either fires.
 */
package com.fenrofen.sdk.ble;

public abstract class NotifyCallbackDispatcher implements FenrofenBleNotifyCallback {
    public FenrofenBleOpCallback opCallback;

    @Override
    public final void onNotifyFailure(int errorCode, String msg) {
        this.opCallback.onFail(errorCode, msg);
    }

    @Override
    public final void onNotifySuccess() {
        this.opCallback.onSuccess();
    }
}
