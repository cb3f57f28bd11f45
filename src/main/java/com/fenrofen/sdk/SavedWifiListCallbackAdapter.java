/*
 * Relays a saved WiFi list request. Errors pass straight through, and a successful raw reply is
 * handed, with the callback, to JsonUtil.getDeviceSavedWifiList.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceSavedWifiListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

/**
 * Callback adapter that parses saved WiFi list from JSON response.
 */
public final class SavedWifiListCallbackAdapter implements IStringResultCallback {

    public final IDeviceSavedWifiListCallback callback;

    public SavedWifiListCallbackAdapter(IDeviceSavedWifiListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }

    @Override
    public void onSuccess(String retString) {
        // This adapter calls no success method itself; reporting the parsed list is left to
        // JsonUtil.
        JsonUtil.getDeviceSavedWifiList(retString, callback);
    }
}
