/*
 * Base callback that tags each instance with an id from a process-wide counter. On success or
 * failure it first has the subclass drop its pending request by that id, then delivers the
 * outcome.
 */
package com.fenrofen.sdk.ble;

import java.util.concurrent.atomic.AtomicLong;

public abstract class SequencedBleOpCallback implements FenrofenBleOpCallback {
    public static final AtomicLong sequenceCounter = new AtomicLong(0);
    public final long sequenceId;

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onResult(String result);

    public abstract void removeRequest(long sequenceId);

    public SequencedBleOpCallback() {
        // The atomic counter hands out 0, 1, 2 and so on, unique even when callbacks are built on
        // several threads.
        this.sequenceId = sequenceCounter.getAndIncrement();
    }

    @Override
    public void onSuccess() {
        removeRequest(this.sequenceId);
        // Success carries no payload, so onResult gets null here.
        onResult((String) null);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        removeRequest(this.sequenceId);
        onError(errorCode, errorMessage);
    }
}
