/*
 * Device listener that applies the wireless chime setting once the preceding device step succeeds.
 * It calls the controller's setWirelessChimeEnableImpl with the stored enable value and the
 * caller's callback; a failed step reports code 102 with its message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SetWirelessChimeCallback2 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetWirelessChimeCallback2(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    public final void onSuccess(String result) {
        this.controller.setWirelessChimeEnableImpl(this.enable, this.callback);
    }
}
