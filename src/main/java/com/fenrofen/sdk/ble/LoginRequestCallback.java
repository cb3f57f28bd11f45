/*
 * Ends a login Rx stream: success completes it without emitting items, failure emits an Exception
 * whose message is "login:" plus the failure text. Both do nothing when the emitter is already
 * disposed.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.ObservableEmitter;

public final class LoginRequestCallback implements FenrofenBleRequestCallback {
    public final ObservableEmitter<Object> emitter;

    public LoginRequestCallback(ObservableEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    public final void onSuccess(String data) {
        if (!this.emitter.isDisposed()) {
            this.emitter.onComplete();
        }

    }

    public final void onFail(int code, String msg) {
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new Exception("login:" + msg));
            this.emitter.onComplete();
        }

    }
}
