/*
 * Rx error consumer that reports any Throwable as a connection failure on FenrofenBleCommon, with
 * an auth-or-token prefix on its message.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Consumer;

public final class ConnectFailConsumer implements Consumer {
    public final FenrofenBleCommon common;

    public ConnectFailConsumer(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void accept(final Object obj) {
        this.common.connectFail("[auth or token] error! " + ((Throwable) obj).getMessage());
    }
}
