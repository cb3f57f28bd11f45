/*
 * Rx source for the token step. When the common state says a token is required, it calls
 * commonRequest(274, ...) and lets TokenRequestCallback drive the emitter. Otherwise it emits an
 * empty string and completes at once. Disposed emitters are skipped.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.utils.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class TokenSubscriber implements ObservableOnSubscribe {
    public final FenrofenBleCommon common;

    public TokenSubscriber(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void subscribe(final ObservableEmitter emitter) {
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
