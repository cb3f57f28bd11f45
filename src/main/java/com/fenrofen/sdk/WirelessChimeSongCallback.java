/*
 * Finishes a request that selects a wireless chime song and accepts results in either callback
 * style, because it implements both ISetDeviceParamsCallback and IStringResultCallback. Both
 * success methods store songName in the user's cached device parameters, when they are loaded, and
 * then notify callback. The string result itself is ignored. Both failure methods forward the code
 * and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class WirelessChimeSongCallback implements ISetDeviceParamsCallback, IStringResultCallback {
    public final FenrofenUser user;
    public final String songName;
    public final ISetDeviceParamsCallback callback;

    public WirelessChimeSongCallback(FenrofenUser user, String songName, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.songName = songName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWirelessChimeSelectSong(songName);
        }
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String message) {
        callback.onFailed(code, message);
    }


    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setWirelessChimeSelectSong(this.songName);
        }
        this.callback.onSuccess();
    }
}
