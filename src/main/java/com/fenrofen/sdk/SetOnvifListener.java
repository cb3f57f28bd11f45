/*
 * Runs the ONVIF change once a preceding device step succeeds: the step's reply is dropped and the
 * controller's setOnvifImpl gets the stored channel, config and callback. If that step fails,
 * setOnvifImpl is never called and the callback receives code 102 with the failure message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SetOnvifListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int channel;
    public final String config;
    public final ISetDeviceParamsCallback callback;

    public SetOnvifListener(FenrofenDeviceController controller, int channel, String config,
                            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        controller.setOnvifImpl(channel, config, callback);
    }

    @Override
    public void onFailed(String msg) {
        callback.onFailed(102, msg);
    }
}
