/*
 * Adapts a string-result callback to IGetLockControlInfoCallback. Errors pass straight through
 * with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetLockControlInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class LockControlInfoAdapter implements IStringResultCallback
{
    public final IGetLockControlInfoCallback callback;

    public LockControlInfoAdapter(IGetLockControlInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onError(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The raw success string goes to JsonUtil.getLockControlInfo together with the callback,
        // and that call produces the final outcome. Nothing is reported from here directly.
        JsonUtil.getLockControlInfo(successMsg, callback);
    }
}
