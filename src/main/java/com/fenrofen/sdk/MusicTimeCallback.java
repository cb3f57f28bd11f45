/*
 * After a music time request succeeds, stores the new duration in the user's cached mDeviceParams
 * and then reports success; failures pass through with their code and message and leave the cache
 * as it was. The reply string is ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MusicTimeCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final int musicTime;
    public final FenrofenUser user;

    public MusicTimeCallback(FenrofenUser fenrofenUser, int musicTime, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.musicTime = musicTime;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMusicTime(this.musicTime);
        }
        this.callback.onSuccess();
    }
}
