/*
 * Follows one device request through its write phase and then its reply phase. When the write
 * succeeds, onSuccess registers this object in common.requestCallbackMap under requestId and
 * schedules a BleTimeoutTask. When the write fails, onFail reports to the caller at once. Both
 * outcomes release the write disposable keyed by the inherited sequenceId.
 */
package com.fenrofen.sdk.ble;

import android.os.SystemClock;

public final class PendingRequestCallback extends SequencedBleOpCallback {
    public final FenrofenBleCommon common;
    public final int code;
    public final int timeoutMillis;
    public final FenrofenBleFailCallback failCallback;
    public final long requestId;

    public PendingRequestCallback(FenrofenBleCommon common, long requestId, int code, int timeoutMillis, FenrofenBleFailCallback callback) {
        super();
        this.common = common;
        this.code = code;
        this.timeoutMillis = timeoutMillis;
        this.failCallback = callback;
        this.requestId = requestId;
    }

    @Override
    public final void removeRequest(long id) {
        FenrofenBleCommon common = this.common;
        common.removeWriteDisposable(id);
    }

    @Override
    public final void onFail(int errorCode, String message) {
        long id = sequenceId;
        common.removeWriteDisposable(id);
        FenrofenBleFailCallback callback = failCallback;
        if (callback != null) {
            callback.onFail(errorCode, message);
        }
    }

    @Override
    public final void onSuccess() {
        FenrofenBleCommon common = this.common;
        long id = requestId;
        // register for the response and schedule the timeout task
        common.requestCallbackMap.put(id, this);
        // The boxed requestId is the handler token, so this timeout can later be removed by id.
        // Example: with timeoutMillis 5000, the task is due 5000 ms after the write succeeds.
        common.mainHandler.postAtTime(new BleTimeoutTask(this, id), Long.valueOf(id), SystemClock.uptimeMillis() + timeoutMillis);
        long seq = sequenceId;
        // The map entry and the timer are keyed by requestId, but the write disposable is released
        // by sequenceId.
        common.removeWriteDisposable(seq);
    }

    @Override
    public final void onResult(String result) {
        FenrofenBleFailCallback callback = failCallback;
        if (callback != null) {
            // A reply is delivered as a string to a FenrofenBleRequestCallback, or with no value
            // to a FenrofenBleOpCallback; any other callback type gets nothing.
            if (callback instanceof FenrofenBleRequestCallback) {
                ((FenrofenBleRequestCallback) callback).onSuccess(result);
            } else if (callback instanceof FenrofenBleOpCallback) {
                ((FenrofenBleOpCallback) callback).onSuccess();
            }
        }
    }

    @Override
    public final void onError(int errorCode, String message) {
        FenrofenBleFailCallback callback = failCallback;
        if (callback != null) {
            callback.onFail(errorCode, message);
        }
    }
}
