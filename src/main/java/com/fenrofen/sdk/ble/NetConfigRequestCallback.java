/*
 * Passes a successful request result to DeviceNetConfigBle.handleNetConfigError with true. onFail
 * has an empty body, so a failed request reaches no one.
 */
package com.fenrofen.sdk.ble;

public final class NetConfigRequestCallback implements FenrofenBleRequestCallback {
    public final DeviceNetConfigBle deviceNetConfig;

    public NetConfigRequestCallback(DeviceNetConfigBle deviceNetConfig) {
        this.deviceNetConfig = deviceNetConfig;
    }

    @Override
    public final void onSuccess(String result) {
        this.deviceNetConfig.handleNetConfigError(true, result);
    }

    @Override
    public final void onFail(int errorCode, String msg) {
    }
}
