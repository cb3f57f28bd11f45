package com.zenlavex.homemate.device.fenrofen.video;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;

/**
 * 摄像机状态检查的帮助类。
 */
public class CameraCheckHelper {

    /**
     * All three checks delegate straight to FenrofenUtils and add no logic of their own.
     */
    public boolean isCameraCapable(CameraInfo cameraInfo) {
        return FenrofenUtils.isCameraCapable(cameraInfo);
    }

    public boolean isCameraReady(CameraInfo cameraInfo) {
        return FenrofenUtils.isCameraSleeping(cameraInfo);
    }

    public boolean isDeviceParamsValid(DeviceParams deviceParams) {
        return FenrofenUtils.isSleepModeOn(deviceParams);
    }

}
