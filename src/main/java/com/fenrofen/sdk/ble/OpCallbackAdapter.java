/*
 * Adapts a SequencedBleOpCallback to the caller's FenrofenBleFailCallback, which may be null.
 * Results become success calls, errors become onFail, and removeRequest drops the write disposable
 * FenrofenBleCommon keeps for that op id.
 */
package com.fenrofen.sdk.ble;

public final class OpCallbackAdapter extends SequencedBleOpCallback {
    public final FenrofenBleCommon common;
    public final FenrofenBleFailCallback failCallback;

    public OpCallbackAdapter(FenrofenBleCommon common, FenrofenBleFailCallback failCallback) {
        this.common = common;
        this.failCallback = failCallback;
    }

    @Override
    public final void removeRequest(long opId) {
        this.common.removeWriteDisposable(opId);
    }

    /**
     * The result string is discarded: request callbacks get onSuccess(null), op callbacks get
     * onSuccess(), and other fail-callback types get nothing on success.
     */
    @Override
    public final void onResult(String values) {
        FenrofenBleFailCallback fenrofenBleFailCallback = this.failCallback;
        if (fenrofenBleFailCallback != null) {
            if (fenrofenBleFailCallback instanceof FenrofenBleRequestCallback) {
                ((FenrofenBleRequestCallback) fenrofenBleFailCallback).onSuccess(null);
            } else if (fenrofenBleFailCallback instanceof FenrofenBleOpCallback) {
                ((FenrofenBleOpCallback) fenrofenBleFailCallback).onSuccess();
            }
        }
    }

    @Override
    public final void onError(int errCode, String msg) {
        FenrofenBleFailCallback fenrofenBleFailCallback = this.failCallback;
        if (fenrofenBleFailCallback != null) {
            fenrofenBleFailCallback.onFail(errCode, msg);
        }
    }
}
