/*
 * Wraps a string-result callback so that a successful chime ring volume change is first stored in
 * the user's cached device parameters. The original success message is then passed on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ChimeRingVolumeCallback implements IStringResultCallback
{
    public final FenrofenUser user;
    public final int volume;
    public final IStringResultCallback callback;

    /**
     * The argument order here differs from the sibling callbacks: volume comes before user.
     */
    public ChimeRingVolumeCallback(int volume, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onError(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setChimeRingVolume(volume);
        }
        callback.onSuccess(successMsg);
    }
}
