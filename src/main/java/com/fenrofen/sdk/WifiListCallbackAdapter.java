/*
 * Turns a successful string result into a scanned Wi-Fi list for the callback. Errors pass
 * straight through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceScanWifiListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class WifiListCallbackAdapter implements IStringResultCallback {
    public final IDeviceScanWifiListCallback callback;

    public WifiListCallbackAdapter(IDeviceScanWifiListCallback ctx) {
        this.callback = ctx;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // JsonUtil.getDeviceScanWifiList parses the result, so a malformed reply is handled there.
        this.callback.onSuccess(JsonUtil.getDeviceScanWifiList(result));
    }
}
