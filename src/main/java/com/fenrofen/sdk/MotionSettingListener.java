/*
 * Runs the motion setting as the second step after a device step succeeds. Success hands the
 * stored type, value and callback to controller.setMotionImpl, while failure ends the chain at
 * once.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MotionSettingListener implements FenrofenDeviceListener {

    public final FenrofenDeviceController controller;
    public final int motionType;
    public final int motionValue;
    public final ISetDeviceParamsCallback callback;

    public MotionSettingListener(FenrofenDeviceController controller, int motionType,
            int motionValue, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.motionType = motionType;
        this.motionValue = motionValue;
        this.callback = callback;
    }

    @Override
    public void onFailed(String reason) {
        // The listener supplies only a reason, so every failure of the first step is reported with
        // the fixed code 102.
        callback.onFailed(102, reason);
    }

    @Override
    public void onSuccess(String deviceId) {
        // deviceId is not read; the setting applied is the one captured at construction.
        controller.setMotionImpl(motionType, motionValue, callback);
    }
}
