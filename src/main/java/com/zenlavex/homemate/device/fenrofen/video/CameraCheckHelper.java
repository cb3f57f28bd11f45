package com.zenlavex.homemate.device.fenrofen.video;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.zenlavex.homemate.device.fenrofen.FenrofenDeviceHelper;

/**
 * 摄像机状态检查的帮助类。
 */
public class CameraCheckHelper {

    /**
     * All three checks delegate straight to FenrofenDeviceHelper and add no logic of their own.
     */
    public boolean isCameraCapable(CameraInfo cameraInfo) {
        return FenrofenDeviceHelper.isCameraCapable(cameraInfo);
    }

    public boolean isCameraReady(CameraInfo cameraInfo) {
        return FenrofenDeviceHelper.isCameraSleeping(cameraInfo);
    }

    public boolean isDeviceParamsValid(DeviceParams deviceParams) {
        return FenrofenDeviceHelper.isSleepModeOn(deviceParams);
    }

}
