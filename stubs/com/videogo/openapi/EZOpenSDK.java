// Stand-in for the EZVIZ (videogo) OpenSDK (not served): no EZVIZ cloud; there are no EZVIZ devices.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {

    private static EZOpenSDK instance;

    private EZOpenSDK() {
    }

    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        instance = new EZOpenSDK();
        return true;
    }

    /**
     * @return null until {@link #initLib} ran
     */
    public static EZOpenSDK getInstance() {
        return instance;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw new BaseException("No EZVIZ device " + deviceSerial);
    }
}
