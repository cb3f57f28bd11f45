/*
 * Runnable that reports a failed command to the wrapped listener's inner listener, passing the
 * stored code with a fixed message.
 */
package com.fenrofen.sdk;

public final class CmdFailedRunnable implements Runnable {
    public final SdRecordDownloadPlayerListener listener;
    public final int code;

    public CmdFailedRunnable(SdRecordDownloadPlayerListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        this.listener.listener.onFailed(this.code, "Cmd request failed!");
    }
}
