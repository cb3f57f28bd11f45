/*
 * Reports a failed command to the listener inside an SdDownloadPlaybackListener, with the stored
 * error code and a fixed message, when run.
 */
package com.fenrofen.sdk;

public final class CmdFailureRunnable implements Runnable {
    public final SdDownloadPlaybackListener listener;
    public final int errorCode;

    public CmdFailureRunnable(SdDownloadPlaybackListener sdDownloadPlaybackListener, int i) {
        this.listener = sdDownloadPlaybackListener;
        this.errorCode = i;
    }

    @Override
    public final void run() {
        this.listener.listener.onFailed(this.errorCode, "Cmd request failed!");
    }
}
