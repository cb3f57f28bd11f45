/*
 * Pairs the view interface that shows loading state and device rows with the presenter interface
 * that loads, deauthorizes and adds devices and frees its work.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface MixpadContract {
    public interface MixpadView {
        void showLoading(boolean show);

        void showDevices(List<DeviceItem> items);
    }

    public interface DevicePresenter {
        void loadDevices();
        void authorizeDevice(Device device);

        void addDeviceToRoom(Device device, String roomName);

        void release();
    }
}
