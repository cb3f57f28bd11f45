/*
 * Defers a pause-music request until a FenrofenDeviceListener reports success, then calls the
 * controller's pauseMusicImpl with the same callback; a failure is reported as code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PauseMusicCallback implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IControlMusicCallback callback;

    public PauseMusicCallback(FenrofenDeviceController controller, IControlMusicCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    /**
     * The result string is not used.
     */
    public final void onSuccess(String result) {
        this.controller.pauseMusicImpl(this.callback);
    }
}
