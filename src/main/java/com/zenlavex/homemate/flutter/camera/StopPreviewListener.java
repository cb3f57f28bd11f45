/*
 * Completes a preview stop for a FenrofenPlayerView. On success, it posts the switch to the paused
 * state to the view's main handler and then disconnects the controller if it is still connected. A
 * failure while the controller still reports previewing restores the running flag. Any other
 * failure is handled as a success.
 */
package com.zenlavex.homemate.flutter.camera;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;

class StopPreviewListener implements FenrofenDeviceListener {

    final FenrofenPlayerView playerView;

    StopPreviewListener(FenrofenPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onSuccess(String s) {
        MyLogger.hzqLog().i("merai player, 关闭预览成功，cameraName=" + playerView.device.getDeviceName());
        // Posted because this SDK callback may run off the main thread, while applyStopped changes
        // views.
        playerView.handler.post(this::applyStopped);
    }

    private void applyStopped() {
        playerView.isHidden = Boolean.FALSE;
        playerView.controllerUIWidget.setPlayWidgetActive(true);
        playerView.controllerUIWidget.setGrayThemeForVoiceWidget();
        Drawable drawable = FenrofenUtils.loadScreenshotDrawable(playerView.context, playerView.device.getDeviceId(), playerView.enabled);
        playerView.drift_video_operate_view.setPauseState(drawable);
        playerView.setTextIconColor(!playerView.enabled && (drawable instanceof ColorDrawable));
        // 释放MeariDeviceController
        if (playerView.deviceController.isConnected()) {
            // Disconnects only while connected. The StopConnectListener ignores the result.
            playerView.deviceController.stopConnect(
                    new StopConnectListener(this)
            );
        }
    }

    @Override
    public void onFailed(String s) {
        // If preview already ended despite the reported failure, the success path runs with a null
        // message.
        if (playerView.deviceController.isPreviewing()) {
            MyLogger.hzqLog().i("merai player, 关闭预览失败，cameraName=" + playerView.device.getDeviceName());
            playerView.handler.post(this::restoreAfterStopFailed);
        } else {
            onSuccess(null);
        }
    }

    private void restoreAfterStopFailed() {
        // isHidden TRUE marks preview as still running, so onDisconnected snapshots instead of
        // reloading.
        playerView.isHidden = Boolean.TRUE;
        playerView.drift_video_operate_view.setPauseState(null);
    }
}
