/*
 * Turns an add-device network response into IAddDeviceCallback calls. On RESULT_OK it reads the
 * nvrNum field from the JSON body and reports success, with null as the third argument; otherwise
 * it forwards the response's result code and error message.
 */
package com.fenrofen.sdk;

import app.network.ResponseCallback;
import com.fenrofen.sdk.callback.IAddDeviceCallback;
import com.fenrofen.sdk.http.ResponseData;

public final class AddDeviceResultHandler implements ResponseCallback {
    public final IAddDeviceCallback callback;

    public AddDeviceResultHandler(IAddDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(ResponseData data, int id) {
        if (data.getResultCode() == ResponseData.RESULT_OK) {
            String nvrNum = data.getJsonResult().optString("nvrNum");
            this.callback.onSuccess(data.getResultCode(), nvrNum, null);
        } else {
            this.callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }
}
