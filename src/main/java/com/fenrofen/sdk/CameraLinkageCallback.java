package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CameraLinkageCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String linkage;
    public final IStringResultCallback callback;

    public CameraLinkageCallback(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        this.user = fenrofenUser;
        this.linkage = str;
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onError(int i, String str) {
        this.callback.onError(i, str);
    }

    /**
     * The response string is passed on. The linkage is cached first, and only when mDeviceParams
     * exists.
     */
    @Override
    public final void onSuccess(String str) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setCameraLinkage(this.linkage);
        }
        this.callback.onSuccess(str);
    }
}
