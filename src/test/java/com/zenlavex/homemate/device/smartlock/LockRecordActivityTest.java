/*
 * Drives the lock record page under Robolectric against StandInHome. A type 21 lock is added and
 * the user logged in, then the stored row is read back from DeviceDao2 and passed as the "device"
 * extra. A click on the temporary-password entry must start BleTemporaryPasswordActivity. The
 * started intent is then built into that activity, so the page must actually run with it, and its
 * fragment, looked up by simple class name, must be present.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lock record page's temporary-password entry opens the lock's temporary-password page, not
 * the device settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LockRecordActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void tempPasswordEntryOpensTheTemporaryPasswordPage() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordActivity.class);
        intent.putExtra("device", lock);
        LockRecordActivity records = Robolectric.buildActivity(LockRecordActivity.class, intent).setup().get();
        records.findViewById(R.id.addTmpPass).performClick();
        // getNextStartedActivity takes the intent out of Robolectric's queue of started
        // activities; null would mean the click started nothing at all.
        Intent started = shadowOf(records).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BleTemporaryPasswordActivity.class.getName(), started.getComponent().getClassName());

        BleTemporaryPasswordActivity page = Robolectric.buildActivity(BleTemporaryPasswordActivity.class, started).setup().get();
        // The fragment lookup comes only after this idle, so work the page queues while setting up
        // has run before the check.
        StandInHome.idle();
        assertNotNull(page.getSupportFragmentManager()
                .findFragmentByTag(BleTemporaryPasswordFragment.class.getSimpleName()));
    }
}
