/*
 * Builds a lock page for a type 107 device tied to a StandInLock, clicks its no-hub tip, and runs
 * the Bluetooth connect page that tip starts on Robolectric. The test then polls for the next page
 * the connect page starts and checks its target, the device passed with it, and the address
 * UartBleManager reports as connected.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The Bluetooth connect page, as the lock page's no-hub tip opens it: it connects to the lock and
 * goes on to the page it was given (binding the lock to an alarm gateway), with the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBleConnectActivityTest {

    /**
     * Ends the StandInHome started by the test, also when an assertion has failed.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void connectsAndGoesOn() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        // Set before login, so the device the app loads carries isPreset 1.
        StandInHome.setDeviceField(lockId, "isPreset", 1);
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        Device device = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        // Lets the page's pending work run before the tip is clicked.
        StandInHome.idle();
        page.findViewById(R.id.iv_no_hub_tip).performClick();
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonBleConnectActivity.class.getName(), started.getComponent().getClassName());

        CommonBleConnectActivity connect = Robolectric.buildActivity(CommonBleConnectActivity.class, started).setup().get();
        // A lambda cannot assign a local, so the intent is kept in a holder;
        // getNextStartedActivity takes the intent off the queue, so the first non-null one is
        // saved.
        AtomicReference<Intent> next = new AtomicReference<>();
        assertTrue(StandInHome.waitFor(() -> {
            Intent intent = shadowOf(connect).getNextStartedActivity();
            if (intent != null) {
                next.set(intent);
            }
            return next.get() != null;
        }));
        assertEquals(AddAlarmGateWayActivity.class.getName(), next.get().getComponent().getClassName());
        // The Device extra must be the same lock, matched by deviceId.
        assertEquals(lockId, ((Device) next.get().getSerializableExtra("device")).getDeviceId());
        // Addresses are compared ignoring case.
        assertTrue(lock.address().equalsIgnoreCase(UartBleManager.getInstance().getConnectedAddress()));
    }
}
