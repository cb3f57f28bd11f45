/*
 * Handles the result of a bind request for one camera, issued by UnbindResultHandler or
 * BindRetryRunnable. A successful bind passes the camera to the activity's add step. A failed bind
 * schedules another bind attempt on the activity's countdown handler. Activity state is read
 * through the activity's static package accessors.
 */
package com.zenlavex.homemate.device.velravik;

import android.util.Log;

import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.model.DeviceBindRequest;

/**
 * Handles bind results: success adds the camera to Velravik, and failure retries the bind.
 */
class BindResultHandler extends DeviceBindRequest {

    final ScanAndLinkVelravikCameraActivity activity;

    BindResultHandler(final ScanAndLinkVelravikCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindResult(String deviceId, long requestId, int result, UserGatewayBind userGatewayBind) {
        Log.d(ScanAndLinkVelravikCameraActivity.getLogTag(), "onBindResult result:" + result);
        // stopBind runs before the closing check, so the request is stopped even when the result
        // is then dropped.
        stopBind();
        // The model comes from the search snapshot in deviceInfoMap and is used to build the alias
        // sent to Velravik.
        String model = ScanAndLinkVelravikCameraActivity.getDeviceInfoMap(activity).get(deviceId).getModel();
        String deviceName = VelravikDeviceUtils.getDeviceName(activity.getApplicationContext(), model);
        if (activity.isFinishingOrDestroyed()) {
            return;
        }
        // Only 0 counts as success; any other result code takes the retry path.
        if (result == 0) {
            Log.i(ScanAndLinkVelravikCameraActivity.getLogTag(), deviceId + "绑定365成功");
            ScanAndLinkVelravikCameraActivity.addDeviceToVelravik(activity, deviceId, deviceName);
        } else {
            // Retries happen only while the countdown is above zero, so at most one retry per 2 s
            // runs until the countdown ends.
            if (ScanAndLinkVelravikCameraActivity.getCountdown(activity) > 0) {
                ScanAndLinkVelravikCameraActivity.getCountdownHandler(activity).postDelayed(new BindRetryRunnable(this, deviceId), 2000);
            }
        }
    }
}
