/*
 * Chains a preceding device step to the refresh-info query. Failure of that step is reported as
 * code 102 with its message, and the query is not run.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetRefreshInfoCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * Runs getRefreshInfoImpl once the preceding step reports success.
 */
public final class GetRefreshInfoListener2 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IGetRefreshInfoCallback callback;

    public GetRefreshInfoListener2(FenrofenDeviceController controller, IGetRefreshInfoCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // successMsg is ignored; only the fact of success starts the query, which gets the same
        // callback.
        this.controller.getRefreshInfoImpl(this.callback);
    }
}
