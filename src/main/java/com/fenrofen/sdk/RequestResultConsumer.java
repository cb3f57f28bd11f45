package com.fenrofen.sdk;

import io.reactivex.functions.Consumer;

import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.utils.SdkCacheUtil;

/**
 * Handles a RequestResult for a device request: a failure goes to the wrapper's inner callback,
 * and a success goes to the wrapper or, with cached NVRs, through a further subscription.
 */
public final class RequestResultConsumer implements Consumer {
    public final UserRequestManager api;
    public final DeviceListCallbackWrapper wrapper;

    public RequestResultConsumer(UserRequestManager api, DeviceListCallbackWrapper wrapper) {
        this.api = api;
        this.wrapper = wrapper;
    }

    @Override
    public final void accept(Object o) {
        RequestResult result = (RequestResult) o;
        if (result.isSuccess()) {
            // With cached NVRs the device goes through a further step before reporting success
            if (SdkCacheUtil.getInstance().getNvrList().size() > 0) {
                // The same wrapper is passed on, so that step reports to the caller, and the
                // return keeps onSuccess from firing as well.
                api.subscribeDevice2(result.getFenrofenDevice(), wrapper);
                return;
            }
            wrapper.onSuccess(result.getFenrofenDevice());
            return;
        } else {
            DeviceListCallbackWrapper wrapperCopy = wrapper;
            int resultCode = result.getResultCode();
            String errorMsg = result.getErrorMsg();
            // A failure skips the wrapper and calls its callback's onError directly with the
            // result's code and message.
            wrapperCopy.callback.onError(resultCode, errorMsg);
        }
    }
}
