/*
 * Runs once an earlier device step has finished, then applies the stored channel and record type
 * through the controller's setPlaybackRecordVideoImpl, passing the same callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PlaybackRecordVideoListener implements FenrofenDeviceListener {
    public final int channel;
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;
    public final int recordType;

    public PlaybackRecordVideoListener(FenrofenDeviceController controller, int channel, int recordType, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.recordType = recordType;
        this.callback = callback;
    }

    @Override
    public void onFailed(String msg) {
        // A failed earlier step is reported as code 102 with its message.
        callback.onFailed(102, msg);
    }

    @Override
    public void onSuccess(String msg) {
        // The implementation is called directly, with no camera-player check before it.
        controller.setPlaybackRecordVideoImpl(channel, recordType, callback);
    }
}
