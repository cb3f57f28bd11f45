package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;

import java.util.List;

/**
 * MixPad设备管理Contract
 * 定义View和Presenter的契约接口
 */
public interface MixPadContract {

    /**
     * MixPad View 接口
     */
    interface MixPadView {
        /**
         * 显示扫描到的二维码信息
         * @param qrCode 二维码数据
         * @param uid 设备UID
         */
        void onQrCodeScanned(QRCode qrCode, String uid);

        /**
         * 显示绑定的设备列表
         * @param mixPadDevice MixPad设备
         * @param deviceList 子设备列表
         * @param deviceStatusList 设备状态列表
         */
        void showDevices(Device mixPadDevice, List<Device> deviceList,
                        List<DeviceStatus> deviceStatusList);

        /**
         * 无Family时的处理
         */
        void onNoFamily();

        /**
         * 显示Family信息
         * @param family Family数据
         */
        void showFamily(Family family);

        /**
         * 显示错误信息
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }

    /**
     * Bind操作回调接口
     */
    interface BindCallback {
        /**
         * 开始绑定
         */
        void start();
    }
}
