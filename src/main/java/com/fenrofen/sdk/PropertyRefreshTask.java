/*
 * Timer task that, each time it fires, asks the IoT manager for a single config property of the
 * user's current camera. The returned string value goes to an NvrAddResultCallback built around
 * this task.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.INVRGetAddResultCallback;

import java.util.TimerTask;

public final class PropertyRefreshTask extends TimerTask {
    public final FenrofenUser user;
    public final INVRGetAddResultCallback callback;

    public PropertyRefreshTask(FenrofenUser user, INVRGetAddResultCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FenrofenIotManager.getInstance().getDeviceConfig(this.user.cameraInfo.getSnNum(), java.util.Collections.singletonList("836"), false,
                new StringPropertyCallbackAdapter("836", new NvrAddResultCallback(this)));
    }
}
