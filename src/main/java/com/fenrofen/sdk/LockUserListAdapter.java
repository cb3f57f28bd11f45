/*
 * Adapts a string-result callback to IGetLockUserCallback: success text goes to JsonUtil for
 * parsing and delivery, and errors go to onError.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetLockUserCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class LockUserListAdapter implements IStringResultCallback {
    public final IGetLockUserCallback userCallback;

    public LockUserListAdapter(IGetLockUserCallback userCallback) {
        this.userCallback = userCallback;
    }

    @Override
    public void onError(int code, String message) {
        userCallback.onError(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // JsonUtil receives the callback, so it, not this class, chooses which callback method
        // runs.
        JsonUtil.getLockUserList(result, userCallback);
    }
}
