/*
 * Waits for a device-listener result before changing cry detection; success hands the stored
 * enable value and caller callback to the controller's implementation, which reports the final
 * outcome.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class CryDetectionEnableListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int cryDetEnable;
    public final ISetDeviceParamsCallback callback;

    public CryDetectionEnableListener(FenrofenDeviceController controller, int cryDetEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.cryDetEnable = cryDetEnable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String msg) {
        // The listener's failure has only a message, so code 102 is supplied for the caller.
        this.callback.onFailed(102, msg);
    }

    @Override
    public final void onSuccess(String msg) {
        this.controller.setCryDetectionImpl(this.cryDetEnable, this.callback);
    }
}
