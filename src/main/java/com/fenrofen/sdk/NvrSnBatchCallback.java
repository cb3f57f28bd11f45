/*
 * Finishes one step of an RxJava stream for an NVR device. On success it passes the batch list to
 * JsonUtil.matchNvrChannel, and in both cases it then emits the subscriber's device.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IBatchIotInfoCallback;
import com.fenrofen.sdk.utils.JsonUtil;

import io.reactivex.ObservableEmitter;

import java.util.List;

public final class NvrSnBatchCallback implements IBatchIotInfoCallback {
    public final NvrSnListSubscriber subscriber;
    public final ObservableEmitter emitter;

    public NvrSnBatchCallback(NvrSnListSubscriber nvrSnListSubscriber, ObservableEmitter emitter) {
        this.subscriber = nvrSnListSubscriber;
        this.emitter = emitter;
    }

    @Override
    public final void onError(int code, String message) {
        // The error is not sent to the emitter; the device is still emitted, so the stream carries
        // on.
        this.emitter.onNext(this.subscriber.device);
    }

    @Override
    public final void onSuccess(List list) {
        JsonUtil.matchNvrChannel(list);
        this.emitter.onNext(this.subscriber.device);
    }
}
