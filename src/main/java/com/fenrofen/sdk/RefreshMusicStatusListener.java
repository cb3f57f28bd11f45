/*
 * Chains two steps. When the device listener succeeds, the controller's play-music-status query
 * runs with the same callback, which then receives the status itself rather than a bare success.
 * The string given to onSuccess is not used.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshMusicStatusCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

// On success queries the play music status; on failure reports callback.onFailed(102, msg).
public final class RefreshMusicStatusListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IRefreshMusicStatusCallback callback;

    public RefreshMusicStatusListener(FenrofenDeviceController controller, IRefreshMusicStatusCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String mediaId) {
        controller.getPlayMusicStatusImpl(callback);
    }
}
