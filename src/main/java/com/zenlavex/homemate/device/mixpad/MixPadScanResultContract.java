/*
 * Defines the contract between a MixPad scan-result screen and its presenter. The view receives
 * the scanned QR code with the gateway uid, is told which of two states to show, and is called
 * back with a failure code or the added device. The presenter exposes only addDevice.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;

public interface  MixPadScanResultContract {

    interface MixPadScanResultView {

        /**
         * 显示扫描结果
         * @param qrCode 二维码内容
         * @param uid 网关uid
         */
        void onScanResult(QRCode qrCode, String uid);

        /**
         * 显示添加设备视图
         */
        void onShowAddDeviceView();

        /**
         * 显示设备已添加界面
         * @param family 设备所在家庭
         */
        void onShowDeviceAddedView(Family family);

        /**
         * 添加设备失败
         */
        void onAddDeviceFail(int errcode);

        /**
         * 设备添加成功
         */
        void onAddDeviceSuccess(Device device);

    }

    interface IMixPadScanResultPresenter {

        /**
         * 添加设备
         */
        void addDevice();

    }


}
