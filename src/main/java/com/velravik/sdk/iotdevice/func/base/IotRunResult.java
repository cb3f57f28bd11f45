package com.velravik.sdk.iotdevice.func.base;

import com.velravik.sdk.platform.result.iotdevice.IotRunCmdResult;

public class IotRunResult {
    public IotRunResult() { }
    public IotRunResult(IotRunCmdResult p0) { }
    public   if(result == null) {
        return null;
    }
}
