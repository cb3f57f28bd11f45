/*
 * Completion callback for a smart region-of-interest polygon update. On success it writes the
 * polygon string into the cached device parameters, picking the setter by roiType, then reports
 * success. Errors pass through with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SmartRoiSettingCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final String polygon;
    public final int roiType;
    public final FenrofenUser user;

    public SmartRoiSettingCallback(int roiType, FenrofenUser user, ISetDeviceParamsCallback callback, String polygon) {
        this.user = user;
        this.roiType = roiType;
        this.polygon = polygon;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // roiType 0 stores the front polygon; any other value, such as 1 or -1, stores the
            // general polygon.
            if (this.roiType == 0) {
                this.user.mDeviceParams.setSmartFrontPolygonRoi(this.polygon);
            } else {
                this.user.mDeviceParams.setSmartPolygonRoi(this.polygon);
            }
        }
        this.callback.onSuccess();
    }
}
