package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;

import java.util.List;

/**
 * 获取支持历史消息的设备列表回调接口。
 */
public interface IHistoryMessageDeviceCallback {
    /**
     * 获取设备列表成功。
     *
     * @param data 设备列表
     */
    void onSuccess(List<CameraInfo> data);

    /**
     * 获取设备列表失败。
     *
     * @param code 失败错误码
     * @param message 失败错误描述
     */
    void onFailed(int code, String message);
}
