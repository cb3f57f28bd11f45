/*
 * Bridges one FastBle write to an RxJava emitter: success emits the written bytes and completes,
 * and failure signals an error carrying the BleException description. Both do nothing once the
 * emitter is disposed.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import io.reactivex.ObservableEmitter;

public final class BleWriteResultCallback extends BleWriteCallback {
    public ObservableEmitter emitter;

    @Override
    public final void onWriteFailure(BleException bleException) {
        if (this.emitter.isDisposed()) {
            return;
        }
        this.emitter.onError(new Throwable(bleException.getDescription()));
        this.emitter.onComplete();
    }

    @Override
    public final void onWriteSuccess(int current, int total, byte[] data) {
        if (this.emitter.isDisposed()) {
            return;
        }
        this.emitter.onNext(data);
        this.emitter.onComplete();
    }
}
