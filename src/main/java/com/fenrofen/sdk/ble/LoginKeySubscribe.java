/*
 * Makes an RxJava Observable source: each subscription issues common.commonRequest with code 256
 * and no payload, and passes the emitter to a new LoginKeyCallback.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class LoginKeySubscribe implements ObservableOnSubscribe {
    public final FenrofenBleCommon common;

    public LoginKeySubscribe(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        FenrofenBleCommon common = this.common;
        common.commonRequest(256, null, new LoginKeyCallback(emitter));
    }
}
