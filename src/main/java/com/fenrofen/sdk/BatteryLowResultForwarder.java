/*
 * Forwards a string-result reply to a BatteryLowCallback: success text goes to its onSuccess,
 * while errors skip it and go straight to the set-parameters callback it holds.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BatteryLowResultForwarder implements IStringResultCallback {
    public final BatteryLowCallback target;

    public BatteryLowResultForwarder(BatteryLowCallback target) {
        this.target = target;
    }

    @Override
    public void onSuccess(String msg) {
        target.onSuccess(msg);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        target.callback.onFailed(errCode, errMsg);
    }
}
