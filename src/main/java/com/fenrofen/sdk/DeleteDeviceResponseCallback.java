/*
 * Handles the server reply to a device deletion. A RESULT_OK result clears the per-device
 * install-guide keys from MMKV storage and from the JVM system properties, then reports success.
 * Any other result passes the response's own code and message to onError.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.MMKVUtil;

import app.network.ResponseCallback;

public final class DeleteDeviceResponseCallback implements ResponseCallback {

    public final String deviceId;

    public final IResultCallback callback;

    public DeleteDeviceResponseCallback(String deviceId, IResultCallback callback) {
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public final void onResult(ResponseData responseData, int requestCode) {
        if (ResponseData.RESULT_OK == ResultLogUtil.logResultCode(responseData, new StringBuilder("--->deleteDevice:"), "tag")) {
            MMKVUtil.remove("IS_SHOW_BABY_INSTALL_GUIDE_NO_FIRST_" + deviceId);
            MMKVUtil.remove("IS_SHOW_BABY_INSTALL_GUIDE_" + deviceId);
            // The same key is also cleared as a system property, so a value stored there does not
            // outlive the deleted device.
            System.clearProperty("IS_SHOW_BABY_INSTALL_GUIDE_" + deviceId);
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
