/*
 * Adapts FastBle's MTU callback to a FenrofenBleRequestCallback. A new MTU of 185 is reported as
 * the string {'mtu':185}, and a failure forwards the exception's code and description.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.exception.BleException;

public final class MtuChangedCallback2 extends BleMtuChangedCallback {
    public final FenrofenBleRequestCallback callback;

    public MtuChangedCallback2(FenrofenBleRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onMtuChanged(int mtu) {
        this.callback.onSuccess("{'mtu':" + mtu + "}");
    }

    @Override
    public final void onSetMTUFailure(BleException exception) {
        this.callback.onFail(exception.getCode(), exception.getDescription());
    }
}
