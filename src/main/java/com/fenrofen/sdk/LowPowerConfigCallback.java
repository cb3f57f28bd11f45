/*
 * Continues a low-power device config request once a preceding step completes. On success it calls
 * the manager's getLowPowerDeviceConfig with the captured camera info, device id, list, JSON
 * object and callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.List;

public final class LowPowerConfigCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final CameraInfo info;
    public final String deviceId;
    public final List list;
    public final BaseJSONObject json;
    public final IStringResultCallback callback;
    public final ResponseData response;

    public LowPowerConfigCallback(FenrofenIotManager manager, CameraInfo info, String deviceId, List list, BaseJSONObject json, IStringResultCallback callback, ResponseData response) {
        this.manager = manager;
        this.info = info;
        this.deviceId = deviceId;
        this.list = list;
        this.json = json;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The step's own errorCode and errorMsg are ignored. The caller instead gets the result
        // code and error message from the ResponseData captured at construction.
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }

    @Override
    public void onSuccess() {
        manager.getLowPowerDeviceConfig(info, deviceId, list, json, callback);
    }
}
