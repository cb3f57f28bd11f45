/*
 * Removes a write request's disposable from common by its sequence number once the request ends;
 * onResult and onError take no action.
 */
package com.fenrofen.sdk.ble;

public final class WriteCompleteCallback extends SequencedBleOpCallback {
    public final FenrofenBleCommon common;
    public WriteCompleteCallback(FenrofenBleCommon common){
        this.common = common;
    }

    @Override
    public final void onResult(String sn) {

    }

    @Override
    public final void onError(int code, String msg) {

    }

    @Override
    public final void removeRequest(long sequence) {
        this.common.removeWriteDisposable(sequence);
    }
}
