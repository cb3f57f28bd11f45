/*
 * Logs a successful SD-card record download for one index under the controller's tag, then reports
 * that index to the download listener's own listener.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public final class DownloadSdRecordRunnable implements Runnable {
    public final SdDownloadPlaybackListener downloadListener;
    public final int index;

    public DownloadSdRecordRunnable(SdDownloadPlaybackListener downloadListener, int index) {
        this.downloadListener = downloadListener;
        this.index = index;
    }

    @Override
    public void run() {
        Logger.i(downloadListener.controller.TAG, "--->startDownloadSdRecord onSuccess index = " + index);
        downloadListener.listener.onSuccess(index);
    }
}
