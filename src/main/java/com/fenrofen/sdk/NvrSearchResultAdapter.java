/*
 * Bridges a string-result reply to an NVR search callback. The callback is not called directly
 * here on success; instead JsonUtil.getNvrSearchInfo receives it along with the reply text. Errors
 * reach the callback's onError unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.INVRSearchCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class NvrSearchResultAdapter implements IStringResultCallback {
    public final INVRSearchCallback callback;

    public NvrSearchResultAdapter(INVRSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        JsonUtil.getNvrSearchInfo(msg, callback);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }
}
