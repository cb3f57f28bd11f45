/*
 * Passes refresh-info results through to another callback and guards against a null result. That
 * case is reported as failure 101, "Parse json error", so the receiver never gets null on success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RefreshInfo;
import com.fenrofen.sdk.callback.IGetRefreshInfoCallback;

public final class RefreshInfoDelegate implements IGetRefreshInfoCallback {
    public final IGetRefreshInfoCallback callback;

    public RefreshInfoDelegate(IGetRefreshInfoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String errorMsg) {
        // Failures keep the code and message from the request.
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(RefreshInfo refreshInfo) {
        if(refreshInfo == null) {
            int code = 101;
            String errorMsg = "Parse json error";
            this.callback.onFailed(code, errorMsg);
        }
        else {
            this.callback.onSuccess(refreshInfo);
        }
    }
}
