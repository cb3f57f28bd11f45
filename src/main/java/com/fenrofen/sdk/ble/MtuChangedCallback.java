/*
 * Stores the usable payload size in the shared state after an MTU request, then starts receiving
 * whether the request worked or not.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.exception.BleException;
import com.fenrofen.sdk.utils.Logger;

public final class MtuChangedCallback extends BleMtuChangedCallback {
    public final FenrofenBleCommon common;

    public MtuChangedCallback(FenrofenBleCommon common){
        this.common = common;
    }

    @Override
    public final void onSetMTUFailure(BleException e) {
        // On failure the size falls back to the default of 20.
        this.common.mState.mtu = 20;
        Logger.i("ble-log", "setMtu [" + this.common.mState.mtu + "] failed! expect  now=" + this.common.mState.mtu);
        this.common.startRecv();
    }

    @Override
    public final void onMtuChanged(int mtu) {
        // Four bytes are kept back from the negotiated MTU; for example an MTU of 247 leaves 243
        // in mState.mtu.
        this.common.mState.mtu = mtu - 4;
        Logger.i("ble-log", "setMtu ok! " + this.common.mState.mtu);
        this.common.startRecv();
    }
}
