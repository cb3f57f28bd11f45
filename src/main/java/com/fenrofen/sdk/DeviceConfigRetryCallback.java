/*
 * Waits for a prior step to succeed, then calls manager.setDeviceConfig again with the camera,
 * parameter, config, flag, mode and result callback captured at construction, so the outcome of
 * that call reaches callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class DeviceConfigRetryCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final CameraInfo info;
    public final String param;
    public final BaseJSONObject config;
    public final boolean flag;
    public final int mode;
    public final IStringResultCallback callback;
    public final ResponseData response;

    public DeviceConfigRetryCallback(FenrofenIotManager manager, CameraInfo info, String param, BaseJSONObject config,
                              boolean flag, int mode, IStringResultCallback callback, ResponseData response) {
        this.manager = manager;
        this.info = info;
        this.param = param;
        this.config = config;
        this.flag = flag;
        this.mode = mode;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void onSuccess() {
        manager.setDeviceConfig(info, param, config, flag, mode, callback);
    }

    @Override
    public final void onError(int code, String error) {
        // The code and error passed in are ignored; the caller instead gets the result code and
        // message of the response captured when this object was built.
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }
}
