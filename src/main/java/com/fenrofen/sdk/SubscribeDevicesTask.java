/*
 * Runnable that subscribes each serial in the given set through the IoT instance's status-checking
 * subscribe call. It formats each serial with SdkUtils.formatSn first and logs it under the
 * controller's TAG.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import com.dormelin.ppsplayer.fenrofenIot;

import java.util.HashSet;

public final class SubscribeDevicesTask implements Runnable {
    public final FenrofenIotController controller;
    public final HashSet serials;

    public SubscribeDevicesTask(FenrofenIotController controller, HashSet set) {
        this.controller = controller;
        this.serials = set;
    }

    @Override
    public final void run() {
        FenrofenIotController controller = this.controller;
        HashSet serials = this.serials;
        int status = FenrofenIotController.DEVICE_STATUS_UNKNOWN;
        if (serials.size() > 0) {
            // The raw set is cast to String elements, so every entry must be a String. HashSet
            // iteration gives no defined order, and an empty set subscribes nothing.
            for (String serial : (HashSet<String>) serials) {
                Logger.i(controller.TAG, "subscribeDeviceNow: " + serial);
                fenrofenIot.getInstance().iotSubscribeDeviceWithCheckStatus(SdkUtils.formatSn(serial));
            }
        }
    }
}
