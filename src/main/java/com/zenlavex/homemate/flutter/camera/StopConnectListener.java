/*
 * Receives the outcome of the stopConnect call made after a preview stops. Both callbacks do
 * nothing, and the listener keeps a reference to the StopPreviewListener that created it.
 */
package com.zenlavex.homemate.flutter.camera;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

// 释放MeariDeviceController
class StopConnectListener implements FenrofenDeviceListener {

    final StopPreviewListener previewListener;

    StopConnectListener(StopPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailed(String s) {

    }
}
