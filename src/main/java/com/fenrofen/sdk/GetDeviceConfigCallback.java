/*
 * Continues a device-config request once a preceding step succeeds. It stores every argument of
 * getDeviceConfig, and on success it repeats that call with exactly those values. On error it
 * ignores the code and message it receives and reports the result code and error message of the
 * ResponseData captured at construction.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;

import java.util.List;

/**
 * Calls getDeviceConfig on success; reports the stored response on error.
 */
public final class GetDeviceConfigCallback implements IResultCallback {
    public final FenrofenIotManager iotManager;
    public final String deviceId;
    public final List keys;
    public final boolean refresh;
    public final int type;
    public final IStringResultCallback callback;
    public final ResponseData response;

    public GetDeviceConfigCallback(FenrofenIotManager iotManager, String deviceId, List keys,
                            boolean refresh, int type, IStringResultCallback callback,
                            ResponseData response) {
        this.iotManager = iotManager;
        this.deviceId = deviceId;
        this.keys = keys;
        this.refresh = refresh;
        this.type = type;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        // The original callback is passed along, so the repeated request reports straight to the
        // caller.
        iotManager.getDeviceConfig(deviceId, keys, refresh, type, callback);
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        // The response must be non-null, or this line throws NullPointerException.
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }
}
