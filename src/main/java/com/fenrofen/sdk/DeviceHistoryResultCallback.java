/*
 * Continues a device-history request once an earlier step finishes. On success it calls the
 * manager's getDeviceHistory with the stored request object and callback; on error it reports the
 * failure held in the stored ResponseData.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class DeviceHistoryResultCallback implements IResultCallback {
    public final ResponseData data;
    public final FenrofenIotManager manager;
    public final BaseJSONObject object;
    public final IBaseModelCallback callback;

    public DeviceHistoryResultCallback(FenrofenIotManager manager, BaseJSONObject object, IBaseModelCallback callback, ResponseData data) {
        this.manager = manager;
        this.object = object;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onError(int code, String msg) {
        // The code and msg arguments are ignored, so the caller sees the result code and error
        // message of the ResponseData captured at construction.
        callback.onFailed(data.getResultCode(), data.getErrorMessage());
    }

    @Override
    public void onSuccess() {
        manager.getDeviceHistory(object, callback);
    }
}
