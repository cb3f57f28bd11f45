/*
 * Device listener that chains into reading the music volume. Once the preceding device operation
 * succeeds, the controller's getMusicVolumeImpl runs with the stored callback. A failure goes to
 * the callback as code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetMusicVolumeCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MusicVolumeListener implements FenrofenDeviceListener {
    public final IGetMusicVolumeCallback callback;
    public final FenrofenDeviceController controller;

    public MusicVolumeListener(FenrofenDeviceController toBeEncapsulated, IGetMusicVolumeCallback iGetMusicVolumeCallback) {
        this.controller = toBeEncapsulated;
        this.callback = iGetMusicVolumeCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.getMusicVolumeImpl(this.callback);
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }
}
