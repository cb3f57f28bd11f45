/*
 * Waits for a preceding device step, then writes the music volume. On failure the caller's
 * callback gets code 102 with the step's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MusicVolumeListenerV2 implements FenrofenDeviceListener {
    public final ISetDeviceParamsCallback callback;
    public final int value;
    public final FenrofenDeviceController controller;

    public MusicVolumeListenerV2(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onFailed(String msg) {
        callback.onFailed(102, msg);
    }

    @Override
    public void onSuccess(String result) {
        // The result string is ignored, and the stored value and callback go to the controller's
        // setMusicVolumeImpl.
        controller.setMusicVolumeImpl(value, callback);
    }
}
