package com.zenlavex.homemate.device.bind.adapter;

import android.view.View;

import com.zenlavex.homemate.bo.Device;

/**
 * Shared by the binding device lists (BindDeviceAdapter2, DeviceBindAdapter): what the screen hosting
 * such a list hears when a row is used.
 */
public final class BindDeviceAdapter {

    private BindDeviceAdapter() {
    }

    public interface DeviceActionListener {
        /** A device row (or group row) was clicked. */
        void onDeviceClick(View view, Device device);

        /** A sub-device row under a device (a key or channel of a multi-endpoint device) was clicked. */
        void onDeviceButtonClick(View view, Device device);

        /** A row was long-pressed; true when the press is consumed. */
        boolean onDeviceLongClick(View view, Device device);
    }
}
