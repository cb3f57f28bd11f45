package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Bluetooth lock's page asks the cloud for the lock's firmware (255) and offers the firmware the
 * maker published for the lock's model, with its change log.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockFirmwareOfferTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void lockPageOffersTheLocksNewFirmware() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1, "T1");
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        StandInHome.server().addFirmware("T1", 12, "1.1.0", "Faster unlocking", new byte[2500]);
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();

        String title = page.getString(R.string.firmware_upgrade);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()))));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.update_content) + "\nFaster unlocking", String.valueOf(shadowOf(offer).getMessage()));
        assertEquals(page.getString(R.string.update), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
