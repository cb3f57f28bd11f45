package com.fenrofen.sdk.callback;

import androidx.annotation.n0_2;

import com.fenrofen.sdk.bean.WifiBean;

import java.util.List;

/**
 * 设备 Wi-Fi 连接状态回调接口。
 */
public interface IDeviceWifiConnectStateCallback extends ICallBack{
    /**
     * Wi-Fi 连接状态获取成功。
     *
     * @param wifiBeanList Wi-Fi 信息列表
     */
    void onSuccess(@n0_2 List<WifiBean> wifiBeanList);
}
