/*
 * Receives unbind results for the cameras queued by the activity's unbind pass. A successful
 * unbind starts the bind through the activity's BindResultHandler, so the flow continues in
 * onBindResult. A failed unbind schedules an UnbindRetryRunnable 2 s later while the countdown is
 * positive.
 */
package com.zenlavex.homemate.device.velravik;

import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

class UnbindResultHandler extends DeviceUnbindRequest {

    final ScanAndLinkVelravikCameraActivity activity;

    UnbindResultHandler(final ScanAndLinkVelravikCameraActivity activity) {
        this.activity = activity;
    }

    //解绑成功后重新绑定摄像头，失败则稍后重试解绑
    @Override
    public void onUnbindResult(String deviceId, long requestId, int result) {
        // Once the activity is closing, the result is dropped and this camera's chain ends.
        if (activity.isFinishingOrDestroyed()) {
            return;
        }
        if (result == 0) {
            // The model is mapped and passed with the same arguments BindRetryRunnable uses, so
            // first binds and retried binds match.
            String model = DeviceDescUtils.mapModelCode(ScanAndLinkVelravikCameraActivity.getDeviceInfoMap(activity).get(deviceId).getModel());
            ScanAndLinkVelravikCameraActivity.getCameraBindModel(activity).bindCamera(activity.getApplicationContext(), deviceId, UserAccountPreferences.getCurrentUserName(activity), "", DeviceIconUtil.getDeviceKind(model), model,
                    ScanAndLinkVelravikCameraActivity.getVelravikLoginBiz(activity).getGlobalAccessToken(), NewDeviceAddActivity.roomId);
            Log.i(ScanAndLinkVelravikCameraActivity.getLogTag(), deviceId + "解绑365成功");
        } else {
            // Unbind retries stop once the countdown is no longer positive.
            if (ScanAndLinkVelravikCameraActivity.getCountdown(activity) > 0) {
                MyLogger.wlog().i("解绑失败了");
                // The retry goes through this same handler, so its result comes back here.
                ScanAndLinkVelravikCameraActivity.getCountdownHandler(activity).postDelayed(new UnbindRetryRunnable(this, deviceId), 2000);
            }
        }
    }
}
