/*
 * Converts a successful string property result into an NVR add result list through JsonUtil, then
 * passes the list to the task's callback. Errors are forwarded with their code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringPropertyCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class NvrAddResultCallback implements IStringPropertyCallback {

    public final PropertyRefreshTask holder;

    public NvrAddResultCallback(PropertyRefreshTask nvrAddResultTask) {
        this.holder = nvrAddResultTask;
    }

    @Override
    public final void onError(int code, String message) {
        this.holder.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String it) {
        this.holder.callback.onSuccess(JsonUtil.getNvrAddResultList(it));
    }
}
