/*
 * Chains two device calls: once the step this listener waits on succeeds, the controller applies
 * the night human-detection mode with the same caller callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class HumanDetectionNightListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionNightListener(FenrofenDeviceController controller, int mode,
                                ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        controller.setHumanDetectionNightImpl(mode, callback);
    }

    @Override
    public void onFailed(String msg) {
        // A failure stops the chain and reaches the caller with the fixed code 102 and the
        // original message.
        callback.onFailed(102, msg);
    }
}
