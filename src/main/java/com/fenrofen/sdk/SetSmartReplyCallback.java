/*
 * Handles the reply to a smart-reply setting. On success it stores the same SmartReplyBean that
 * was sent into the user's cached device params, when those are loaded, and then reports success.
 * Errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.SmartReplyBean;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetSmartReplyCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final SmartReplyBean bean;
    public final ISetDeviceParamsCallback callback;

    public SetSmartReplyCallback(FenrofenUser user, SmartReplyBean bean, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        if (this.user.mDeviceParams != null) {
            // The bean object held here is what gets cached, so later changes made to it through
            // other references show up in the params.
            this.user.mDeviceParams.setDeviceSmartReply(this.bean);
        }
        this.callback.onSuccess();
    }
}
