/*
 * Bridges a device-level result into setting the alarm area: success calls the controller's
 * setAlarmAreaImpl with the stored RoiInfo and callback, and failure reports code 102 with the
 * device message to the caller. The success text itself is ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class AlarmAreaListener implements FenrofenDeviceListener {

    public final RoiInfo roiInfo;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;

    public AlarmAreaListener(FenrofenDeviceController fenrofenDeviceController, RoiInfo roiInfo, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.roiInfo = roiInfo;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onFailed(String message) {
        // On failure the chain stops here and setAlarmAreaImpl is not reached.
        this.callback.onFailed(102, message);
    }

    @Override
    public void onSuccess(String result) {
        this.controller.setAlarmAreaImpl(this.roiInfo, this.callback);
    }
}
