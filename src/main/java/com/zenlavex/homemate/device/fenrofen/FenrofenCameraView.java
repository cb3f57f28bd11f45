package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;

/**
 * Receives FenrofenAlarmPresenter results. onCameraQueried gets a null camera when no bound device
 * matches the requested id.
 */
public interface FenrofenCameraView{

    void showAlarmCount(int alarmCount);


    /**
     * @param resultCode 0成功 1失败
     */
    void onDeviceParams(int resultCode, DeviceParams deviceParams);

    /**
     * @param resultCode 查询结果
     * @param errorMsg   错误信息
     */
    void onCameraQueried(int resultCode, String errorMsg, CameraInfo camera1);
}
