package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.utils.Logger;

import io.reactivex.b0_2;
import io.reactivex.c0_2;

/**
 * Without tokenRequired it emits an empty string and completes, so the chain continues with no
 * token; otherwise the emitter goes to the request's callback.
 */
public final class TokenSubscriber implements c0_2 {
    public final FenrofenBleCommon common;

    public TokenSubscriber(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void subscribe(final b0_2 emitter) {
        if (emitter.isDisposed()) {
            return;
        }
        if (this.common.mState.tokenRequired) {
            Logger.i("ble-log", "need get token from ble!");
            this.common.commonRequest(274, null, new TokenRequestCallback(this, emitter));
        } else {
            emitter.onNext("");
            emitter.onComplete();
        }
    }
}
