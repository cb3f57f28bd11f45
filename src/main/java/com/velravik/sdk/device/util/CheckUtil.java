package com.velravik.sdk.device.util;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdRequest;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class CheckUtil {
    public boolean checkNull(BaseCmdRequest baseCmdRequest) {
        return false;
    }
    public boolean checkNull(BaseCmdResponse baseCmdResponse) {
        return false;
    }
    public boolean checkNull(CmdDeviceInfo cmdDeviceInfo) {
        return false;
    }
}
