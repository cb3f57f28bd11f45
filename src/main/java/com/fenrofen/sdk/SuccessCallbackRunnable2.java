package com.fenrofen.sdk;

/**
 * Runnable that calls the onSuccess callback with the given value.
 */
public final class SuccessCallbackRunnable2 implements Runnable {

    public final SdRecordDeleteStateListener listener;
    public final int value;

    public SuccessCallbackRunnable2(SdRecordDeleteStateListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    /**
     * Delivers value to the listener's callback on whichever thread runs this runnable.
     */
    @Override
    public void run() {
        listener.callback.onSuccess(value);
    }
}
