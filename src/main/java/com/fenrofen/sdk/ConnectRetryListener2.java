/*
 * Connection listener that keeps the request parameters, device id, password and result callback.
 * Whether the first connection fails or succeeds, it starts a second connection with the same
 * parameters. Only the listener differs between the two outcomes: FirmwareUpgradeListener2 after a
 * failure, UpgradeFirmwareListener after success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.util.HashMap;

public final class ConnectRetryListener2 implements FenrofenDeviceListener {
    public final HashMap params;
    public final String deviceId;
    public final String password;
    public final IStringResultCallback callback;

    public ConnectRetryListener2(HashMap requestParams, String deviceIdValue, String passwordValue, IStringResultCallback stringCallback) {
        params = requestParams;
        deviceId = deviceIdValue;
        password = passwordValue;
        callback = stringCallback;
    }

    @Override
    public final void onFailed(String errorMessage) {
        // The failure message is not used, and startConnect runs again with the same params.
        FenrofenUser.getInstance().getController().startConnect(params, new FirmwareUpgradeListener2(this));
    }

    @Override
    public final void onSuccess(String result) {
        // The success result is not used either.
        FenrofenUser.getInstance().getController().startConnect(params, new UpgradeFirmwareListener(this));
    }
}
