/*
 * Completion callback for a food-shortage detection update. On success it writes the sent data
 * into the user's cached device parameters and then signals success. On error it passes the code
 * and message through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.FoodShortageDetectionData;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class FoodShortageSettingCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final FoodShortageDetectionData data;
    public final FenrofenUser user;

    public FoodShortageSettingCallback(FenrofenUser user, FoodShortageDetectionData data, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        // When no parameters are cached yet, the write is skipped, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setFoodShortageDetection(this.data);
        }
        this.callback.onSuccess();
    }
}
