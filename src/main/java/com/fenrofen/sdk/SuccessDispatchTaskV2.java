/*
 * Runnable that hands a stored message to the device listener held by a RecordMp4P2pListener. It
 * reads that field when run, not when built.
 */
package com.fenrofen.sdk;

public final class SuccessDispatchTaskV2 implements Runnable {
    public final RecordMp4P2pListener listener;
    public final String message;

    public SuccessDispatchTaskV2(RecordMp4P2pListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.listener.onSuccess(message);
    }
}
