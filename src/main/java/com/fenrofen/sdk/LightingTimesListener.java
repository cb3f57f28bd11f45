package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class LightingTimesListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final String value;
    public final ISetDeviceParamsCallback callback;

    public LightingTimesListener(FenrofenDeviceController fenrofenDeviceController, String str, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.value = str;
        this.callback = iSetDeviceParamsCallback;
    }

    /**
     * Failure is reported with fixed code 102.
     */
    @Override
    public final void onFailed(String str) {
        this.callback.onFailed(102, str);
    }

    /**
     * The lighting times are sent only after this listener succeeds, with the stored value and
     * callback.
     */
    @Override
    public final void onSuccess(String str) {
        this.controller.setLightingTimesImpl(this.value, this.callback);
    }
}
