/*
 * Reports the result of setting a smart-detection deployment time. On success it stores the time
 * in the user's cached device params: type 0 writes the front deployment time, and any other type
 * writes the general one.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SmartDetDeploymentCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int type;
    public final String deploymentTime;
    public final ISetDeviceParamsCallback callback;

    /**
     * The parameters come in the order type, user, callback, time, which differs from the field
     * order, so callers must pass type first.
     */
    public SmartDetDeploymentCallback(int type, FenrofenUser user, ISetDeviceParamsCallback callback, String deploymentTime) {
        this.user = user;
        this.type = type;
        this.deploymentTime = deploymentTime;
        this.callback = callback;
    }

    public final void onError(int errorCode, String errorMessage) {
        this.callback.onFailed(errorCode, errorMessage);
    }

    public final void onSuccess(String result) {
        // Without cached params nothing is stored, but success is still reported.
        if (this.user.mDeviceParams != null) {
            if (this.type == 0) {
                this.user.mDeviceParams.setSmartDetFrontDeploymentTime(this.deploymentTime);
            } else {
                this.user.mDeviceParams.setSmartDetDeploymentTime(this.deploymentTime);
            }
        }

        this.callback.onSuccess();
    }
}
