/*
 * Wraps EZOpenSDK device lookups to pick the camera entry whose serial equals the device serial,
 * and classifies a few error codes as meaning that terminal binding is enabled.
 */
package com.zenlavex.homemate.camera.ys;

import android.text.TextUtils;

import com.zenlavex.homemate.util.CollectionUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 监控类工具
 */

public class YsCameraUtil {

    public static final String YSCAMERA_CODE_KEY = "ys7";
    public static final String DELETE_YS_CAMERA_ERRORCODE_KEY = "error_code";
    public static final int DELETE_YS_CAMERA = 1111;

    /**
     * 根据序列号获取摄像头定义
     */
    public static EZCameraInfo getCameraInfoBySerial(String serialNo) throws BaseException {
        // An empty or null serial returns null without calling the SDK. An SDK failure propagates
        // as BaseException.
        if (TextUtils.isEmpty(serialNo)) {
            return null;
        }
        EZCameraInfo cameraInfo = null;
        EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(serialNo);
        if (deviceInfo != null) {
            List<EZCameraInfo> cameraInfos = deviceInfo.getCameraInfoList();
            // The loop keeps going after a match, so if several entries share the serial, the last
            // one is returned. If none match, the result is null.
            for (EZCameraInfo cInfo : cameraInfos) {
                if (cInfo.getDeviceSerial().equals(serialNo)) {
                    cameraInfo = cInfo;
                }
            }
        }
        return cameraInfo;
    }

    public static EZCameraInfo getCameraInfo(EZDeviceInfo ezDeviceInfo) {
        if (ezDeviceInfo == null) {
            return null;
        }
        EZCameraInfo ezCameraInfo = null;
        List<EZCameraInfo> cameraInfos = ezDeviceInfo.getCameraInfoList();
        // A null or empty camera list leaves the result null, as does a list in which no entry's
        // serial equals the device serial.
        if (CollectionUtil.isNotEmpty(cameraInfos)) {
            for (EZCameraInfo cInfo : cameraInfos) {
                if (cInfo.getDeviceSerial().equals(ezDeviceInfo.getDeviceSerial())) {
                    ezCameraInfo = cInfo;
                }
            }
        }
        return ezCameraInfo;
    }

    /**
     * 判断错误码是否表示已开启终端绑定
     */
    public static boolean isOpeningTerminalBinding(int errorCode) {
        // Only these four codes return true. Every other code, including 0, returns false.
        return errorCode == 6002
                || errorCode == 20031
                || errorCode == 380128
                || errorCode == 106002;
    }
}
