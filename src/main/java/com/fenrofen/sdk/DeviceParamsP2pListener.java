/*
 * Turns the player's P2P answer to a device-params query into a typed result for the caller. Both
 * outcomes are logged under the controller's tag. A player failure becomes onFailed with code -1,
 * and success text is parsed into DeviceParams before delivery.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** @lambda DeviceParamsP2pListener — PPFailureError→onFailed; PPSuccessHandler→parse DeviceParams→onSuccess or onFailed(103) */
public final class DeviceParamsP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IGetDeviceParamsCallback callback;

    public DeviceParamsP2pListener(FenrofenDeviceController controller, IGetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMessage) {
        PrefixLogger.logWithPrefix("--->getDeviceParams--P2P: ", errorMessage, controller.TAG);
        callback.onFailed(-1, errorMessage);
    }

    @Override
    public final void PPSuccessHandler(String cmdString) {
        StringBuilder sb = new StringBuilder("--->getDeviceParams--P2P: ");
        sb.append(cmdString);
        Logger.i(controller.TAG, sb.toString());
        DeviceParams params = JsonUtil.getDeviceParamsP2p(cmdString);
        // Here a null from the parser is the only sign of bad input. It is reported as code 103
        // with "Parse json error", and the return stops onSuccess from also firing.
        if (params == null) {
            callback.onFailed(103, "Parse json error");
            return;
        }
        callback.onSuccess(params);
    }
}
