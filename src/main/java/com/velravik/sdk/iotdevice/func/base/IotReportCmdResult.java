package com.velravik.sdk.iotdevice.func.base;

import com.velravik.sdk.platform.result.iotdevice.GetDeviceReportDataResult;

/**
 * Result of an IoT report command: each subclass decodes the reported data it knows in fillData,
 * which runs once, from the constructor.
 */
public abstract class IotReportCmdResult {

    public IotReportCmdResult(GetDeviceReportDataResult result) {
        fillData(result);
    }

    protected abstract void fillData(GetDeviceReportDataResult result);
}
