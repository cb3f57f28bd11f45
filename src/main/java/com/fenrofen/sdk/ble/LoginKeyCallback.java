package com.fenrofen.sdk.ble;

import io.reactivex.b0_2;

/**
 * Success completes without emitting a value; failure errors with a "get_login_key:" prefix.
 */
public final class LoginKeyCallback implements FenrofenBleRequestCallback {
    public final b0_2 emitter;

    public LoginKeyCallback(b0_2 emitter) {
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
