package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velravik.firmupgrade.helper.UpgradeStatusHelper;
import com.zenlavex.homemate.StandInHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera firmware upgrade, started as the camera's settings page starts it (device id and the
 * firmware check as JSON): it orders the upgrade and, with no camera platform to answer its status
 * checks, reports the upgrade failed (4) to the settings page's receiver and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikFirmWareUpgradeServiceTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void anUpgradeTheCameraPlatformCannotTakeIsReportedFailed() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(14, "Hall camera", StandInHome.ROOM_1, "SC12");
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> progress = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1));
            }
        }, new IntentFilter("FIRMWARE_UPGRADE_ACTION"), Context.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent(app, VelravikFirmWareUpgradeService.class);
        intent.putExtra("deviceId", StandInHome.HUB_UID);
        intent.putExtra("RomCheckInfo_key", "{}");
        ServiceController<VelravikFirmWareUpgradeService> service =
                Robolectric.buildService(VelravikFirmWareUpgradeService.class, intent).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!progress.contains(4) && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue("progress " + progress, progress.contains(4));
        // the upgrade was ordered before its status check failed (not dropped before the order)
        assertEquals(UpgradeStatusHelper.STATUS_UPGRADING, UpgradeStatusHelper.getUpgradeStatus(app, StandInHome.HUB_UID));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
