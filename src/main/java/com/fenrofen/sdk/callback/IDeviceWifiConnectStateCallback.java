package com.fenrofen.sdk.callback;

import androidx.annotation.NonNull;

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
    void onSuccess(@NonNull List<WifiBean> wifiBeanList);
}
