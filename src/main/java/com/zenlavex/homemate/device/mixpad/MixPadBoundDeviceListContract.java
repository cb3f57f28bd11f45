/*
 * Pairs a view that toggles a progress dialog and receives a rebuilt device list with a presenter.
 * The presenter queries the mixpad's device authority, renames devices, revokes a device's
 * authority, and releases its pending work.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

/**
 * 主要功能:乐控宝已绑定设备列表--契约接口
 */

public interface MixPadBoundDeviceListContract {

    /**
     * The presenter's result callbacks call these, so onShowDialog(false) arrives once a request
     * answers.
     */
    interface MixPadBoundDeviceListView {

        /**
         * 显示或隐藏处理显示框
         * @param show
         */
        void onShowDialog(boolean show);
        /**
         * 刷新界面
         * @param deviceItems
         */
        void onRefreshDeviceList(List<DeviceItem> deviceItems);
    }


    interface IMixPadBoundDeviceListPresenter {

        /**
         * 查询乐控宝权限
         */
        void queryDeviceAuthority();

        /**
         * 修改设备名字
         * @param device
         * @param name
         */
        void modifyDeviceName(Device device, String name);

        /**
         * 删除设备的控制权限
         * @param device
         */
        void removeDeviceAuthority(Device device);

        /**
         * After this the presenter drops its view reference and stops pending requests, so the
         * view gets no further callbacks.
         */
        void release();
    }
}
