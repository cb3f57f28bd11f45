/*
 * Connect listener for the upgrade-percent query. Success runs the controller's
 * getDeviceUpgradePercentImpl with the same callback, and failure reports code 102 with the
 * connect error.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class DeviceUpgradePercentListener2 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IDeviceUpgradePercentCallback callback;

    public DeviceUpgradePercentListener2(FenrofenDeviceController controller, IDeviceUpgradePercentCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        // The percent query is never sent when connecting fails.
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        this.controller.getDeviceUpgradePercentImpl(this.callback);
    }
}
