/*
 * Routes a reply to a BatteryColdEnableCallback holder. Errors go straight to the holder's own
 * callback as failures. Success is delegated to the holder's onSuccess so that its handling runs.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DeviceParamsErrorForwarder implements IStringResultCallback {
    public final BatteryColdEnableCallback holder;

    public DeviceParamsErrorForwarder(BatteryColdEnableCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onError(int errorCode, String message) {
        holder.callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        holder.onSuccess(result);
    }
}
