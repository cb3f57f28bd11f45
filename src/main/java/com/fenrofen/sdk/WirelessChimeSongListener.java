/*
 * Chains a second step after a preceding device operation. On success it calls
 * setWirelessChimeSongImpl with the same songId and callback, so the final result comes from that
 * call. A failure ends the chain with code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class WirelessChimeSongListener implements FenrofenDeviceListener
{
    public final FenrofenDeviceController controller;
    public final String songId;
    public final ISetDeviceParamsCallback callback;

    public WirelessChimeSongListener(FenrofenDeviceController controller, String songId, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.songId = songId;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The success message is discarded; the callback is driven by the impl call.
        controller.setWirelessChimeSongImpl(songId, callback);
    }
}
