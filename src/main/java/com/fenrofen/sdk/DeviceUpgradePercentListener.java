/*
 * Turns a P2P upgrade-progress reply into three percentages for the caller. JsonUtil parses total,
 * download and install progress from the same message text, and all three are passed together in
 * that order.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class DeviceUpgradePercentListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IDeviceUpgradeAllPercentCallback callback;

    public DeviceUpgradePercentListener(FenrofenDeviceController controller, IDeviceUpgradeAllPercentCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public final void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->DeviceUpgradePercent--P2P: ", msg, this.controller.TAG);
        // Failures carry a fixed code of -1 with the raw message.
        this.callback.onFailed(-1, msg);
    }

    public final void PPSuccessHandler(String msg) {
        Logger.i(this.controller.TAG, "--->DeviceUpgradePercent--P2P: " + msg);
        // Each getter parses msg again; what they return for malformed text depends on JsonUtil.
        int totalPercent = JsonUtil.getDeviceUpgradeTotalPercent(msg);
        int downloadPercent = JsonUtil.getDeviceUpgradeDownloadPercent(msg);
        int updatePercent = JsonUtil.getDeviceUpgradePercent(msg);
        this.callback.onSuccess(totalPercent, downloadPercent, updatePercent);
    }
}
