package com.zenlavex.homemate.voice;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;
import java.util.Map;

/**
 * Contract between the voice page and VoiceDevicePresenter, for the device bubbles.
 */
public interface VoiceDeviceContract {

    interface IDeviceView {

        void onDeviceInit(List<Device> deviceList, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh);

        /**
         * @param position row of the device, -1 if unknown
         */
        void onRefreshDeviceStatus(int position);

        /**
         * A control command was sent to the device.
         */
        void onControlDevice(Device device);

        void setProgressBarVisibility(int visibility);

        void onToast(String toastContent);

        void onRefreshDeviceList();
    }
}
