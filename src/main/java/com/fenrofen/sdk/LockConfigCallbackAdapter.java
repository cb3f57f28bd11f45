/*
 * Adapts a string result into a lock config callback. Errors pass through unchanged, and JsonUtil
 * parses a success and reports to the callback itself.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetLockConfigCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class LockConfigCallbackAdapter implements IStringResultCallback {
    public final IGetLockConfigCallback callback;

    public LockConfigCallbackAdapter(IGetLockConfigCallback self) {
        this.callback = self;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // A null result makes no call at all, so the caller receives neither success nor error.
        if (result != null) {
            JsonUtil.getLockCommonConfig(result, this.callback);
        }

    }
}
