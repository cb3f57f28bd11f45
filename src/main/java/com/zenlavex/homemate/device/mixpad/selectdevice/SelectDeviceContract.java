/*
 * Declares the two sides of the device-selection screen: the presenter takes user actions (select,
 * search, pick a classification, complete), and the view receives device lists and the authority
 * request's result code.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface SelectDeviceContract {

    interface SelectDeviceView {
        void showDevices(List<DeviceItem> deviceItems);

        void showAuthorityResult(int result);
    }

    interface SelectDevicePresenter {
        /**
         * 选中Device
         */
        void selectDevice(Device device);

        /**
         * 搜索设备
         *
         * @param keyword 搜索关键字
         */
        void search(String keyword);

        /**
         * 选择设备分类
         *
         * @param classification 设备分类
         */
        void selectClassification(int classification);

        void complete();
    }
}
