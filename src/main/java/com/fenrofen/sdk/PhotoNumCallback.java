/*
 * Completes a photo-count write. On success it stores the sent count in the user's cached device
 * parameters when they exist, then notifies the caller. Errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PhotoNumCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int photoNum;
    public final ISetDeviceParamsCallback callback;

    public PhotoNumCallback(FenrofenUser user, int photoNum, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.photoNum = photoNum;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // With no cached parameters, only the callback fires.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPhotoNum(this.photoNum);
        }
        this.callback.onSuccess();
    }
}
