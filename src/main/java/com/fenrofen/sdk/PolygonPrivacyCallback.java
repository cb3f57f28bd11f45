package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * On success stores the submitted polygon privacy setting in the user's cached device params, if
 * any, and reports success. Failure passes through to {@link #callback}.
 */
public final class PolygonPrivacyCallback implements IStringResultCallback {

    public final FenrofenUser user;
    public final String polygonPrivacy;
    public final ISetDeviceParamsCallback callback;

    public PolygonPrivacyCallback(FenrofenUser user, String polygonPrivacy, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.polygonPrivacy = polygonPrivacy;
        this.callback = callback;
    }

    /**
     * The cache is written only on success and only when params are loaded; with mDeviceParams
     * null, success is still reported.
     */
    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPolygonPrivacy(this.polygonPrivacy);
        }
        this.callback.onSuccess();
    }

    /**
     * An error leaves the cache untouched; the code and text pass unchanged.
     */
    @Override
    public final void onError(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
