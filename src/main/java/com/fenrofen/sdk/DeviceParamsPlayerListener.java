/*
 * Turns the camera player's raw reply into device parameters by parsing the JSON string with
 * JsonUtil.getDeviceParamsPrtp and handing the result to an IGetDeviceParamsCallback. Player
 * failures become code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class DeviceParamsPlayerListener implements CameraPlayerListener {
    public final IGetDeviceParamsCallback callback;

    public DeviceParamsPlayerListener(IGetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String msg) {
        callback.onFailed(-1, msg);
    }

    @Override
    public void PPSuccessHandler(String jsonStr) {
        Logger.i("getDpImpl success", jsonStr);
        // The parsed value is forwarded without a null check; DeviceParamsCacheCallback, when used
        // as the callback, reports null as failure 101.
        DeviceParams deviceParams = JsonUtil.getDeviceParamsPrtp(jsonStr);
        callback.onSuccess(deviceParams);
    }
}
