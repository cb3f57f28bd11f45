/*
 * Continues a getDeviceConfig call once an intermediate request finishes. On success it calls
 * manager.getDeviceConfig with the camera info, device id, list, flag, index and callback it was
 * built with. On error it reports to that callback the code and message of the stored
 * ResponseData.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import java.util.List;

public final class DeviceConfigRetry implements IResultCallback {

    public final FenrofenIotManager manager;

    public final CameraInfo info;

    public final String deviceId;

    public final List list;

    public final boolean flag;

    public final int index;

    public final IStringResultCallback callback;

    public final ResponseData data;

    public DeviceConfigRetry(FenrofenIotManager manager, CameraInfo cameraInfo, String deviceId, List list, boolean b, int i, IStringResultCallback callback, ResponseData data) {
        this.manager = manager;
        this.info = cameraInfo;
        this.deviceId = deviceId;
        this.list = list;
        this.flag = b;
        this.index = i;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onSuccess() {
        manager.getDeviceConfig(info, deviceId, list, flag, index, callback);
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // The errorCode and errorMsg of this failure are ignored. The caller sees the values of
        // the ResponseData captured at construction instead.
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }
}
