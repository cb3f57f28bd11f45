/*
 * Chains a device-config write into a full config reload. On success it calls the manager's
 * getDeviceAllConfig with every argument it captured, so the caller's callbacks are answered by
 * that reload rather than here. On error it reports to the string callback when one was given, and
 * otherwise to the device-params callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;

/**
 *
 * 结果回调，成功后重新获取设备全部配置
 *
 */
public final class DeviceAllConfigCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final CameraInfo cameraInfo;
    public final String sn;
    public final boolean checkFlag;
    public final int type;
    public final IGetDeviceParamsCallback deviceCallback;
    public final IStringResultCallback stringCallback;
    public final int value;
    /**
     * Response captured when this callback was built; errors report its result code and message
     * instead of the ones passed to onError.
     */
    public final ResponseData response;

    public DeviceAllConfigCallback(FenrofenIotManager fenrofenIotManager, CameraInfo cameraInfo, String sn, boolean checkFlag, int type, IGetDeviceParamsCallback iGetDeviceParamsCallback, IStringResultCallback iStringResultCallback, int value, ResponseData responseData) {
        this.manager = fenrofenIotManager;
        this.cameraInfo = cameraInfo;
        this.sn = sn;
        this.checkFlag = checkFlag;
        this.type = type;
        this.deviceCallback = iGetDeviceParamsCallback;
        this.stringCallback = iStringResultCallback;
        this.value = value;
        this.response = responseData;
    }

    @Override
    public final void onError(int code, String message) {
        // Only one callback is told; when stringCallback is null, deviceCallback must be non-null
        // or this throws.
        if (this.stringCallback != null) {
            this.stringCallback.onError(this.response.getResultCode(), this.response.getErrorMessage());
        } else {
            this.deviceCallback.onFailed(this.response.getResultCode(), this.response.getErrorMessage());
        }
    }

    @Override
    public final void onSuccess() {
        this.manager.getDeviceAllConfig(this.cameraInfo, this.sn, this.checkFlag, this.type, this.deviceCallback, this.stringCallback, this.value);
    }
}
