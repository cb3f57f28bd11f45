/*
 * Reissues the bind request with the callback's stored device id and parameters, through the task
 * the controller currently holds.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

class BindRetryTask implements Runnable {
    final BindCallback callback;

    BindRetryTask(BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PhilipsBindController.getBindTask(this.callback.controller).bindDeviceWithParams(this.callback.deviceId, this.callback.bindObj);
    }
}
