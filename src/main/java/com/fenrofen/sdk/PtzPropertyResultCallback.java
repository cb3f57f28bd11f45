/*
 * Extracts one PTZ property from a raw result string by key and hands that value to an
 * IPtzPropertyCallback. Errors pass straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IPtzPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class PtzPropertyResultCallback implements IStringResultCallback {
    public final IPtzPropertyCallback callback;
    public final String key;

    public PtzPropertyResultCallback(String key, IPtzPropertyCallback callback) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The key given at construction selects which property JsonUtil reads from the reply.
        this.callback.onSuccess(JsonUtil.getPtzPropertyValue2(result, this.key));
    }
}
