/*
 * Finishes a polygon region-of-interest change: on success the region string given at construction
 * is saved in any cached device params, then onSuccess fires, and errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PolygonRoiAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final String roi;
    public final ISetDeviceParamsCallback callback;

    public PolygonRoiAdapter(FenrofenUser user, String roi, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.roi = roi;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            // The cache is written before the callback, and the response text is ignored.
            user.mDeviceParams.setPolygonRoi(roi);
        }
        callback.onSuccess();
    }
}
