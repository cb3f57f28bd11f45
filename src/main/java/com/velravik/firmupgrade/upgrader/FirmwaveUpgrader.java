/*
 * Marks a device's firmware as upgrading in the status map that UpgradeStatusHelper shares with
 * pollers, then sends the upgrade order for channel 0 through the ROM upgrade service; only a
 * refused order changes the status again here.
 */
package com.velravik.firmupgrade.upgrader;

import android.content.Context;

import com.velravik.firmupgrade.helper.UpgradeStatusHelper;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpdateResult;
import com.velravik.sdk.romupgrade.ipc.IpcRomUpgradeService;

import rx.functions.Action1;

/**
 * Orders a device to upgrade its firmware (channel 0). The device's upgrade status becomes
 * upgrading at once, and failed when the order is refused.
 */
public class FirmwaveUpgrader {

    private FirmwaveUpgrader() {
    }

    public static void upgrade(final Context context, String account, final String deviceId, int type) {
        // This is set before the order goes out, so a poll made while the call is in flight
        // already reads upgrading.
        UpgradeStatusHelper.setUpgradeStatus(context, deviceId, UpgradeStatusHelper.STATUS_UPGRADING);
        IpcRomUpgradeService.getInstance().orderIpcUpdateRom(type, deviceId, 0)
                .subscribe(new Action1<IpcRomUpdateResult>() {
                    // A successful reply leaves the status at upgrading; nothing in this class
                    // moves it to success.
                    @Override
                    public void call(IpcRomUpdateResult result) {
                    }
                }, new Action1<Throwable>() {
                    // Any error from the order marks the device as failed, so a later poll by this
                    // deviceId reads STATUS_FAILED (4).
                    @Override
                    public void call(Throwable throwable) {
                        UpgradeStatusHelper.setUpgradeStatus(context, deviceId, UpgradeStatusHelper.STATUS_FAILED);
                    }
                });
    }
}
