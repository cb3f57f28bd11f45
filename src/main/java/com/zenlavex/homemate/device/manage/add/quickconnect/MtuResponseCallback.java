/*
 * Carries the activity, BLE address and profile from a successful connection across the
 * asynchronous MTU request. When the reply arrives, it continues into GATT setup through
 * handleGattProfile, whatever the result code.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.zenlavex.homemate.common.lib.log.MyLogger;

class MtuResponseCallback implements BleMtuResponse {
    final DeviceAddQuicklyConnectActivity activity;
    final String address;
    final BleGattProfile profile;

    MtuResponseCallback(final DeviceAddQuicklyConnectActivity activity, final String address, final BleGattProfile profile) {
        this.activity = activity;
        this.address = address;
        this.profile = profile;
    }

    @Override
    public void onResponse(int code, Integer data) {
        MyLogger.hzqLog().d("Scan add ble device, " + ", " + "设备设备MTU, code: " + code + ", data: " + data);
        // Runs even when the MTU request failed, so setup and the state query go ahead at the
        // default MTU.
        activity.handleGattProfile(address, profile);
    }
}
