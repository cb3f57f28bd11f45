/*
 * Declares the callbacks a device list loader reports through and the minimal view that can be
 * told to redraw. The loader reports loaded devices and their states, property status, online
 * changes, additions, removals, mode and count changes, and failures. The view adds refreshView to
 * BaseMarker.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;
import java.util.Map;

public interface DeviceListContract {
    public interface DeviceListCallback {
        /**
         * Devices arrive split into a normal list and a separate noSubFloorHead list, with states
         * in a map keyed by string, and isFirst marks the first delivery.
         */
        void onDevicesLoaded(List<Device> normalDeviceList, List<Device> noSubFloorHeadList, Map<String, DeviceStatus> devicesStatusToSet, boolean isFirst);

        void onStatusLoaded(String status, String uId, List<DevicePropertyStatus> BeanList);

        void onDeviceStateChanged(Device device, boolean isOnline);

        void onFailed(String message);

        void onDeviceAdded(Device device);

        void onListRefreshed();

        void onErrorCode(int errorCode);

        void onDeviceRemoved(Device device);

        void onModeChanged(int mode);

        void onCountChanged(int index);
    }

    public interface DeviceListView extends BaseMarker {

        void refreshView();

    }
}
