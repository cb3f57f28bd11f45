/*
 * Rx consumer run once a connection succeeds: it sets the shared state's retryCount to six, then
 * calls connectOk on common.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Consumer;

public final class ConnectOkConsumer implements Consumer {
    public final FenrofenBleCommon common;
    public ConnectOkConsumer(FenrofenBleCommon common){
        this.common = common;
    }

    public final void accept(Object t) {
        this.common.mState.retryCount = 6;
        this.common.connectOk();
    }
}
