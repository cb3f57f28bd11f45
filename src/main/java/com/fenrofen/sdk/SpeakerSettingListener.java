/*
 * Chains a second step after a preceding device operation. On success it calls setSpeakerImpl with
 * the same channel and callback, so the final result comes from that call. A failure ends the
 * chain with code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SpeakerSettingListener implements FenrofenDeviceListener
{
    public final FenrofenDeviceController controller;
    public final int channel;
    public final ISetDeviceParamsCallback callback;

    public SpeakerSettingListener(FenrofenDeviceController controller, int channel, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The success message is discarded; the callback gets its result from setSpeakerImpl.
        controller.setSpeakerImpl(channel, callback);
    }
}
