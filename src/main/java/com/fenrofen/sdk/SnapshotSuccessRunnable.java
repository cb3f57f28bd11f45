package com.fenrofen.sdk;

/**
 * Reports a successful playback snapshot: logs the path, then delivers it to the listener held by
 * {@link #playerCallback}.
 */
public final class SnapshotSuccessRunnable implements Runnable {

    public final DeviceListenerPlayerCallback playerCallback;

    public final String path;

    public SnapshotSuccessRunnable(DeviceListenerPlayerCallback callback, String path) {
        this.playerCallback = callback;
        this.path = path;
    }

    /**
     * Logs first, then hands the path unchanged to the listener's onSuccess.
     */
    @Override
    public final void run() {
        String TAG = this.playerCallback.controller.TAG;
        StringLogger.appendAndLog((new StringBuilder("--->snapshot--playback--success: ")), this.path, TAG);
        this.playerCallback.listener.onSuccess(this.path);
    }
}
