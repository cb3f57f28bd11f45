/*
 * Rx source for login: each subscription sends request code 258 with a null payload through
 * common, and LoginRequestCallback ends the stream with the result.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class LoginSubscribe implements ObservableOnSubscribe {
    public final FenrofenBleCommon common;
    public LoginSubscribe(FenrofenBleCommon common){
        this.common = common;
    }

    public final void subscribe(final ObservableEmitter emitter) {
        this.common.commonRequest(258, null, new LoginRequestCallback(emitter));
    }
}
