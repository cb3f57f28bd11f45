/*
 * Reacts to a device-listener result by starting a connection through the singleton user's
 * controller with the stored parameters, whichever way the result went.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.util.HashMap;

public final class StartConnectDeviceListener implements FenrofenDeviceListener {
    public final HashMap params;
    public final String deviceId;
    public final IStringResultCallback callback;

    public StartConnectDeviceListener(HashMap params, String deviceId, IStringResultCallback callback) {
        this.params = params;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        // Failure and success differ only in the listener given to startConnect; each receives
        // this object, so it can read the parameters, device id and callback.
        FenrofenUser.getInstance().getController().startConnect(params, new SdcardFormatConnectListener(this));
    }

    @Override
    public final void onSuccess(String successMsg) {
        FenrofenUser.getInstance().getController().startConnect(params, new FormatSdcardListener(this));
    }
}
