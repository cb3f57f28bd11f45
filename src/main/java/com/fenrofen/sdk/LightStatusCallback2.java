/*
 * Narrows a refresh-info result to its light status for a flight-refresh callback. A null result
 * becomes failure 101 with a parse-error message; otherwise only the light status is passed on.
 * Failures from the request keep their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RefreshInfo;
import com.fenrofen.sdk.callback.IGetRefreshInfoCallback;
import com.fenrofen.sdk.callback.IRefreshFlightCallback;

public final class LightStatusCallback2 implements IGetRefreshInfoCallback {
    public final IRefreshFlightCallback callback;

    public LightStatusCallback2(IRefreshFlightCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String errorMsg) {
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
            this.callback.onSuccess(refreshInfo.getLightStatus());
        }
    }
}
