/*
 * Passes DeviceInfoLoader results into NewDeviceInfoActivity through its package-level static
 * accessors. A single row is appended to the current layout, a full list replaces the layout, and
 * a failure changes nothing.
 */
package com.zenlavex.homemate.device;

import com.zenlavex.homemate.device.setting.DeviceInfoLoader;

import java.util.List;

class DeviceInfoCallback implements DeviceInfoLoader.LoadCallback {
    final NewDeviceInfoActivity activity;

    DeviceInfoCallback(final NewDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(DeviceInfoBean info) {
        // A row that arrives before the layout exists is dropped.
        if (NewDeviceInfoActivity.getDeviceInfoView(this.activity) != null) {
            NewDeviceInfoActivity.getDeviceInfoView(this.activity).addInfoItem(info, this.activity);
        }
    }

    @Override
    public void onSuccess(List<List<DeviceInfoBean>> deviceInfoList) {
        // A null or empty list is ignored, so any layout already shown stays.
        if (deviceInfoList != null && !deviceInfoList.isEmpty())
            NewDeviceInfoActivity.applyDeviceInfoList(
                    this.activity,
                    deviceInfoList);
    }

    @Override
    public void onFail() {
    }
}
