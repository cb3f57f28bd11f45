package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Caches the selected chime song only after the device confirms it. On error the cached song stays
 * unchanged and the code passes through.
 */
public final class WirelessChimeSongCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final String song;
    public final FenrofenUser user;

    public WirelessChimeSongCallback(FenrofenUser user, String song, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.song = song;
        this.callback = callback;
    }

    @Override // com.fenrofen.sdk.callback.IStringResultCallback
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override // com.fenrofen.sdk.callback.IStringResultCallback
    public void onSuccess(String result) {
        // Without cached parameters the write is skipped, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setWirelessChimeSelectSong(this.song);
        }
        this.callback.onSuccess();
    }
}
