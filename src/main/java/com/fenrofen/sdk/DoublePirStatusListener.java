/*
 * Gates the double PIR setting on an earlier device step. When that step succeeds, it calls
 * setDoublePirStatusImpl with both stored values and the same callback. When it fails, the setter
 * never runs and the caller gets an error.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class DoublePirStatusListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int doublePirFirst;
    public final int doublePirSecond;
    public final ISetDeviceParamsCallback callback;

    public DoublePirStatusListener(final FenrofenDeviceController controller, final int doublePirFirst, final int doublePirSecond, final ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.doublePirFirst = doublePirFirst;
        this.doublePirSecond = doublePirSecond;
        this.callback = callback;
    }

    @Override
    public final void onFailed(final String errorMsg) {
        // Reports the fixed code 102 with the message, since the failing step supplies only a
        // string.
        callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(final String result) {
        controller.setDoublePirStatusImpl(doublePirFirst, doublePirSecond, callback);
    }
}
