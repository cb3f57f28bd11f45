/*
 * Bridges a batch IoT-info request into an RxJava emitter. Either outcome emits the supplier's
 * source list, and on success the returned params first go through JsonUtil.matchNvrChannel. A
 * failed request therefore still lets the stream continue with the unmatched list.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IBatchIotInfoCallback;
import com.fenrofen.sdk.utils.JsonUtil;

import io.reactivex.ObservableEmitter;

import java.util.List;

public final class BatchIotInfoEmitter implements IBatchIotInfoCallback {
    public final FamilyListSupplier subscriber;
    public final ObservableEmitter emitter;

    public BatchIotInfoEmitter(FamilyListSupplier subscriber, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.emitter.onNext(this.subscriber.sourceList);
    }

    @Override
    public final void onSuccess(List params) {
        JsonUtil.matchNvrChannel(params);
        this.emitter.onNext(this.subscriber.sourceList);
    }
}
