package com.fenrofen.sdk.ble;

public final class TransAckTask implements Runnable {
    public final AckNotifyCallback callback;
    public final byte[] ackBytes;
    public TransAckTask(AckNotifyCallback callback,byte[] ackBytes){
        this.callback = callback;
        this.ackBytes = ackBytes;
    }

    /**
     * Sends the ACK bytes through the callback's FenrofenBleCommon, on whichever thread runs this
     * task.
     */
    public final void run() {
        callback.common.sendFenrofenTransACK(ackBytes);
    }
}
