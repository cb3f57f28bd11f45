/*
 * Continues the connect flow after the data receive listener is started: it logs the current
 * device, or "device null", and moves on to auth.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.StringLogger;

public final class DataRecvStartCallback implements FenrofenBleOpCallback {

    public final FenrofenBleCommon common;

    public DataRecvStartCallback(FenrofenBleCommon common){
        this.common = common;
    }

    public final void onSuccess() {
        StringLogger.appendAndLog(new StringBuilder("startDataRecvListener ok."), this.common.mState.device==null ? "device null" : "" + this.common.mState.device.getDevice(), "ble-log");
        this.common.auth();
    }

    /**
     * Failure takes the same path as success, so auth runs whether or not the listener started.
     */
    public final void onFail(int code, String msg) {
        this.onSuccess();
    }
}
