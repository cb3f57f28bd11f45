/*
 * Runs once an earlier device step has finished, then applies the stored PIR detection value and
 * level through the controller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PirDetectionDeviceListener implements FenrofenDeviceListener {
    public final int value;
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;
    public final int level;

    public PirDetectionDeviceListener(FenrofenDeviceController controller, int value, int level, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.level = level;
        this.callback = callback;
    }

    @Override
    public void onFailed(String msg) {
        // Both failure paths use code 102, so the caller cannot tell a failed earlier step from a
        // missing player by code alone.
        callback.onFailed(102, msg);
    }

    @Override
    public void onSuccess(String msg) {
        // setPirDetectionImpl is called only when the controller has a camera player. For example,
        // with cameraPlayer null the caller gets 102 and "camera player is null".
        if (controller.cameraPlayer != null) {
            controller.setPirDetectionImpl(value, level, callback);
        } else {
            callback.onFailed(102, "camera player is null");
        }
    }
}
