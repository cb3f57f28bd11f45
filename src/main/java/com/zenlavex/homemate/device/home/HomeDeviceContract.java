package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;
import java.util.Map;

/**
 * 首页设备列表 contract: IDeviceView shows the devices of the selected room, Presenter loads them.
 */
public interface HomeDeviceContract {
    interface IDeviceView {
        /**
         * otherDevices are delivered separately from devices.
         */
        void onDeviceInit(List<Device> devices, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh);

        void onRefreshCameraDevice(Device cameraDevice, boolean isRefresh);

        /**
         * 刷新节能提醒
         */
        void onRefreshEnergyRemind();

        /**
         * 刷新某个位置的设备状态，不在列表中的设备为 -1
         */
        void onRefreshDeviceStatus(int position);

        /**
         * 刷新整个设备列表
         */
        void onRefreshDeviceList();

        void onControlDevice(Device device);

        void showFastControlView(Device device);

        /**
         * visibility is View.VISIBLE or View.GONE.
         */
        void setProgressBarVisibility(int visibility);

        void onToast(String msg);
    }

    interface Presenter extends BaseMarker {

        void initDevices();
    }
}
