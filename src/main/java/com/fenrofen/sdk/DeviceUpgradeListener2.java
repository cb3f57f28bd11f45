/*
 * Connect listener for a device upgrade. Once connecting succeeds it sends the upgrade command
 * through the controller; if connecting fails it reports code 102 to the upgrade callback without
 * sending anything.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class DeviceUpgradeListener2 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final String deviceId;
    public final String version;
    public final IDeviceUpgradeCallback callback;

    public DeviceUpgradeListener2(FenrofenDeviceController core, String cridString, String url, IDeviceUpgradeCallback callback) {
        this.controller = core;
        this.deviceId = cridString;
        this.version = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        // The connect message is ignored; the two stored strings go out as the command's "value"
        // and "value2".
        this.controller.startDeviceUpgradeImpl(this.deviceId, this.version, this.callback);
    }

    @Override
    public void onFailed(String error) {
        this.callback.onFailed(102, error);
    }
}
