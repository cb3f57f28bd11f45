/*
 * Drives an Rx emitter from a request result: success completes it without emitting a value, and
 * failure signals an error prefixed with get_login_key. Disposed emitters are left untouched.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.ObservableEmitter;

public final class LoginKeyCallback implements FenrofenBleRequestCallback {
    public final ObservableEmitter emitter;

    public LoginKeyCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onFail(int errorCode, String msg) {
        if (this.emitter.isDisposed()) {
            return;
        }
        this.emitter.onError(new Exception("get_login_key:" + msg));
        this.emitter.onComplete();
    }

    @Override
    public final void onSuccess(String result) {
        if (this.emitter.isDisposed()) {
            return;
        }
        this.emitter.onComplete();
    }
}
