/*
 * Completes a chime motion-volume change. On success it stores the requested volume in the user's
 * cached device params when present, then passes the original message on; errors pass through
 * untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ChimeMotionVolumeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int volume;
    public final IStringResultCallback callback;

    /**
     * The argument order differs from the fields: volume comes before user.
     */
    public ChimeMotionVolumeCallback(int volume, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String msg) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setChimeMotionVolume(this.volume);
        }
        this.callback.onSuccess(msg);
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onError(code, msg);
    }
}
