/*
 * Holds what is needed to reissue a low-power config request once an intermediate step succeeds.
 * In that case, the caller's string callback ends with the outcome of the reissued
 * setLowPowerDeviceConfig call rather than of this step. The device id, event type, method object
 * and callback are kept exactly as captured.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

// onSuccess -> calls setLowPowerDeviceConfig again with the original params.
// onError forwards the stored response's code/message to the caller's callback.
public final class SetLowPowerConfigCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final String deviceId;
    public final String eventType;
    public final BaseJSONObject method;
    public final IStringResultCallback callback;
    /**
     * This response is captured at construction, so on failure the caller sees that earlier
     * response's result code and message. It must be non-null whenever onError can fire.
     */
    public final ResponseData response;

    public SetLowPowerConfigCallback(FenrofenIotManager manager, String deviceId, String eventType,
                                     BaseJSONObject method, IStringResultCallback callback, ResponseData response) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.eventType = eventType;
        this.method = method;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // Note: forwards response's own code/message, not the args.
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }

    @Override
    public final void onSuccess() {
        manager.setLowPowerDeviceConfig(this.deviceId, this.eventType, this.method, this.callback);
    }
}
