/*
 * Three static checkNull overloads, one each for a request, a response and a CmdDeviceInfo. Each
 * returns false for every argument, null included.
 */
package com.velravik.sdk.device.util;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdRequest;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class CheckUtil {
    public static boolean checkNull(BaseCmdRequest baseCmdRequest) {
        return false;
    }
    public static boolean checkNull(BaseCmdResponse baseCmdResponse) {
        return false;
    }
    public static boolean checkNull(CmdDeviceInfo cmdDeviceInfo) {
        return false;
    }
}
