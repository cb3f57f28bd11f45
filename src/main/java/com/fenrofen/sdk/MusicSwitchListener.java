/*
 * Device listener that chains into switching music. On success of the preceding device operation
 * it calls the controller's switchMusicImpl with the stored value and callback. On failure it
 * reports code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MusicSwitchListener implements FenrofenDeviceListener {
    public final IControlMusicCallback callback;
    public final FenrofenDeviceController controller;
    public final int value;

    public MusicSwitchListener(FenrofenDeviceController toBeEncapsulated, int i, IControlMusicCallback iControlMusicCallback) {
        this.controller = toBeEncapsulated;
        this.value = i;
        this.callback = iControlMusicCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.switchMusicImpl(this.value, this.callback);
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }
}
