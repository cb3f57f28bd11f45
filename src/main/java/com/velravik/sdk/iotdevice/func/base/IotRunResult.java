package com.velravik.sdk.iotdevice.func.base;

import com.velravik.sdk.platform.result.iotdevice.IotRunCmdResult;

/**
 * Result of an IoT run command: each subclass decodes the returned arguments in fillData, which runs
 * once, from the constructor.
 */
public abstract class IotRunResult {

    public IotRunResult(IotRunCmdResult result) {
        fillData(result);
    }

    protected abstract void fillData(IotRunCmdResult result);
}
