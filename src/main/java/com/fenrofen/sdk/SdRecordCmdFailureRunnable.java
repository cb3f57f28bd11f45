/*
 * Reports a failed command to the listener held by an SdRecordDownloadListener, with the stored
 * error code and a fixed message, when run.
 */
package com.fenrofen.sdk;

public final class SdRecordCmdFailureRunnable implements Runnable {
    public final SdRecordDownloadListener listener;
    public final int errorCode;

    public SdRecordCmdFailureRunnable(SdRecordDownloadListener sdRecordDownloadListener, int i) {
        this.listener = sdRecordDownloadListener;
        this.errorCode = i;
    }

    @Override
    public final void run() {
        this.listener.listener.onFailed(this.errorCode, "Cmd request failed!");
    }
}
