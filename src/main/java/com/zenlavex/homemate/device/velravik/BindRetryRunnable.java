/*
 * Repeats one camera's bind through the same BindResultHandler, so the result returns to
 * onBindResult, which may schedule another retry. The user name, access token and room id are read
 * when the retry runs, not when it was scheduled.
 */
package com.zenlavex.homemate.device.velravik;

import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

class BindRetryRunnable implements Runnable {
    final String deviceId;
    final BindResultHandler handler;

    BindRetryRunnable(final BindResultHandler handler, final String deviceId) {
        this.handler = handler;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // The raw model from the search snapshot is mapped once, and the mapped code supplies both
        // the device kind and the model argument, as UnbindResultHandler does.
        String mappedModel = DeviceDescUtils.mapModelCode(ScanAndLinkVelravikCameraActivity.getDeviceInfoMap(handler.activity).get(deviceId).getModel());
        BaseActivity activity=handler.activity;
        handler.bindCamera(activity.getApplicationContext(), deviceId, UserAccountPreferences.getCurrentUserName(activity), "", DeviceIconUtil.getDeviceKind(mappedModel), mappedModel,
                ScanAndLinkVelravikCameraActivity.getVelravikLoginBiz(handler.activity).getGlobalAccessToken(), NewDeviceAddActivity.roomId);
    }
}
