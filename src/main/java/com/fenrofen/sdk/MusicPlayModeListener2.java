/*
 * After an earlier device step succeeds, applies the stored music play mode through the
 * controller. A failure of that step is reported with code 102 and ends the chain.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MusicPlayModeListener2 implements FenrofenDeviceListener {

    public final IControlMusicCallback callback;
    public final FenrofenDeviceController controller;
    public final String mode;

    public MusicPlayModeListener2(FenrofenDeviceController controller, String mode, IControlMusicCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The caller's callback is passed to the controller, which then reports the result of the
        // mode change.
        this.controller.setMusicPlayModeImpl(this.mode, this.callback);
    }
}
