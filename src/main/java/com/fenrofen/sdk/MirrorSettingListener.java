/*
 * Runs the mirror setting after an earlier device step. If that step fails, the caller gets code
 * 102 with its message. If it succeeds, the controller's setMirrorImpl runs for the stored channel
 * and reports to the same callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MirrorSettingListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int channel;
    public final ISetDeviceParamsCallback callback;

    public MirrorSettingListener(FenrofenDeviceController controller, int channel, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String error) {
        callback.onFailed(102, error);
    }

    @Override
    public final void onSuccess(String success) {
        controller.setMirrorImpl(channel, callback);
    }
}
