/*
 * Callback for the op that answers a data point upload; the shouldDispatch flag fixed at
 * construction decides whether success reaches any listener, and failure is only logged with its
 * code and message.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.ble.callback.FenrofenBleCommonDataListener;
import com.fenrofen.sdk.ble.callback.FenrofenBleDpUploadListener;
import com.fenrofen.sdk.utils.Logger;

/**
 * On a successful op, hands dpData to every registered listener that is a
 * FenrofenBleDpUploadListener.
 */
public final class DpUploadOpCallback implements FenrofenBleOpCallback {
    public final FenrofenBleCommon common;
    public final boolean shouldDispatch;
    public final String dpData;
    public DpUploadOpCallback(FenrofenBleCommon common,boolean shouldDispatch,String dpData){
        this.common = common;
        this.shouldDispatch = shouldDispatch;
        this.dpData = dpData;
    }

    @Override
    public final void onSuccess() {
        // When shouldDispatch is false a successful op does nothing, so no listener hears about
        // this upload.
        if (shouldDispatch) {
            for (FenrofenBleCommonDataListener item : this.common.dataListenerList) {
                FenrofenBleDpUploadListener it;
                // Listeners in common's dataListenerList that are not upload listeners are
                // skipped; the rest are called in list order with the same dpData string.
                if (item instanceof FenrofenBleDpUploadListener) {
                    it = (FenrofenBleDpUploadListener) item;
                } else {
                    it = null;
                }

                if (it != null) {
                    it.onDpDataUpload(this.dpData);
                }
            }

        }
    }

    @Override
    public final void onFail(int code, String msg) {
        Logger.i("ble-log", "responseAndCallbackDpUpload error. " + code + "--" + msg);
    }
}
