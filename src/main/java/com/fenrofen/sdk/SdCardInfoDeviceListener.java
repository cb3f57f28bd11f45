/*
 * Runs the SD card info query only after the device step it listens to succeeds, handing the
 * caller's callback to the controller's getSDCardInfoImpl. A failed step ends the query at once
 * with code 102 and the step's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 *
 * 成功后获取SD卡信息的监听
 *
 */
public final class SdCardInfoDeviceListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISDCardInfoCallback callback;

    public SdCardInfoDeviceListener(FenrofenDeviceController fenrofenDeviceController, ISDCardInfoCallback iSDCardInfoCallback) {
        this.controller = fenrofenDeviceController;
        this.callback = iSDCardInfoCallback;
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The step's result text is ignored; the card info comes from the controller call.
        this.controller.getSDCardInfoImpl(this.callback);
    }
}
