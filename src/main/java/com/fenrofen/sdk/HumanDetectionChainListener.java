/*
 * Device listener that chains a second step. When the preceding device call succeeds, it calls the
 * controller's setHumanDetectionImpl with the stored mode, sub-mode and the same callback, and
 * that call reports the final result.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class HumanDetectionChainListener implements FenrofenDeviceListener {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;
    public final int detectionMode;
    public final int subMode;

    public HumanDetectionChainListener(FenrofenDeviceController controller, int detectionMode, int subMode, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.detectionMode = detectionMode;
        this.subMode = subMode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // The first step's result string is not used; only its success triggers the second call.
        this.controller.setHumanDetectionImpl(this.detectionMode, this.subMode, this.callback);
    }

    @Override
    public void onFailed(String error) {
        // A failure string is mapped to onFailed with the fixed code 102.
        this.callback.onFailed(102, error);
    }
}
