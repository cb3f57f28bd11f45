package com.velravik.sdk.iotdevice.func.base;

import com.velravik.sdk.platform.result.iotdevice.GetDeviceReportDataResult;

public class IotReportCmdResult {
    public IotReportCmdResult() { }
    public IotReportCmdResult(GetDeviceReportDataResult p0) { }
    public void fillData(GetDeviceReportDataResult result) {
    }
    public   if(result == null) {
        return null;
    }
}
