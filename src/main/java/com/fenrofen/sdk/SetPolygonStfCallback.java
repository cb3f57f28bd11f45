/*
 * Relays the outcome of a polygon Stf update to an ISetDeviceParamsCallback. On success it first
 * stores the polygonStf string in the user's cached device parameters.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetPolygonStfCallback implements IStringResultCallback
{
    public final FenrofenUser user;
    public final String polygonStf;
    public final ISetDeviceParamsCallback callback;

    public SetPolygonStfCallback(FenrofenUser user, String polygonStf, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.polygonStf = polygonStf;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onFailed(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The string is cached as given, with no parsing or checks here. A null cache skips the
        // write, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPolygonStf(polygonStf);
        }
        callback.onSuccess();
    }
}
