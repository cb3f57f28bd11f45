package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the polygon ROI string in the cached params only after the device accepts it.
 */
public final class PolygonRoiAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final String roi;
    public final ISetDeviceParamsCallback callback;

    public PolygonRoiAdapter(FenrofenUser user, String str, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.roi = str;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String str) {
        callback.onFailed(code, str);
    }

    @Override
    public void onSuccess(String str) {
        // A null params cache skips the update. The callback still receives onSuccess.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPolygonRoi(roi);
        }
        callback.onSuccess();
    }
}
