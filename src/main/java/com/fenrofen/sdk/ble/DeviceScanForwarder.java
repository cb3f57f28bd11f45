/*
 * Passes scan events on to whatever DeviceScanCallback netConfig.mDeviceScanCallback holds at the
 * moment of each event. The final set and each single device go on only when netConfig.filter
 * accepts them. Scan-start and scanningAll events pass unfiltered, so a listener sees every device
 * through scanningAll but only accepted ones through scanning.
 */
package com.fenrofen.sdk.ble;

import java.util.Set;

public final class DeviceScanForwarder implements DeviceScanCallback {
    public final DeviceNetConfigBle netConfig;

    public DeviceScanForwarder(DeviceNetConfigBle netConfig) {
        this.netConfig = netConfig;
    }

    @Override
    public final void finish(Set set) {
        if (!netConfig.filter(set)) {
            return;
        }
        // The listener field is read on each event, so a listener that is cleared or replaced
        // takes effect on the next event; a null listener drops the event.
        DeviceScanCallback mDeviceScanCallback = netConfig.mDeviceScanCallback;
        if (mDeviceScanCallback != null) {
            mDeviceScanCallback.finish(set);
        }
    }

    @Override
    public final void onScanStarted(boolean success) {
        DeviceScanCallback mDeviceScanCallback = netConfig.mDeviceScanCallback;
        if (mDeviceScanCallback != null) {
            mDeviceScanCallback.onScanStarted(success);
        }
    }

    @Override
    public final void scanning(FenrofenBleDevice device) {
        if (!netConfig.filter(device)) {
            return;
        }
        DeviceScanCallback mDeviceScanCallback = netConfig.mDeviceScanCallback;
        if (mDeviceScanCallback != null) {
            mDeviceScanCallback.scanning(device);
        }
    }

    @Override
    public final void scanningAll(FenrofenBleDevice device) {
        DeviceScanCallback mDeviceScanCallback = netConfig.mDeviceScanCallback;
        if (mDeviceScanCallback != null) {
            mDeviceScanCallback.scanningAll(device);
        }
    }
}
