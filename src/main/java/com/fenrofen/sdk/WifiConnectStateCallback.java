/*
 * Handles the reply to a wifi connect state query. Errors go straight to the caller with their
 * code and message. On success the response text and the caller's callback are handed to JsonUtil
 * for parsing.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceWifiConnectStateCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

/** @lambda WifiConnectStateCallback — parses wifi connect state from response JSON */
public final class WifiConnectStateCallback implements IStringResultCallback {
    public final IDeviceWifiConnectStateCallback callback;

    public WifiConnectStateCallback(IDeviceWifiConnectStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onError(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // This class never reports success itself; JsonUtil receives the caller's callback and
        // delivers the parsed state through it.
        JsonUtil.getWifiConnectState(response, callback);
    }
}
