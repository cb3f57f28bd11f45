/*
 * Runnable that reports a random outcome. Each run succeeds or fails with equal chance, whatever
 * the device or request.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

import java.util.Random;

public final class RandomResultRunnable2 implements Runnable {
    public final IResultCallback callback;
    public final String message;
    public final int code;

    public RandomResultRunnable2(int i, String message, IResultCallback iResultCallback) {
        this.callback = iResultCallback;
        this.message = message;
        this.code = i;
    }

    @Override
    public final void run() {
        if (new Random().nextBoolean()) {
            this.callback.onSuccess();
        } else {
            // The error code is always 1. The constructor's int appears only inside the message
            // text, joined to the given message by a fixed marker.
            this.callback.onError(1, this.message + " 未实现 " + this.code);
        }
    }
}
