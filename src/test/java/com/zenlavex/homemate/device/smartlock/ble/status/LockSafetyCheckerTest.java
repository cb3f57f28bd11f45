package com.zenlavex.homemate.device.smartlock.ble.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tip of a lock whose hub is online but that has no status stored yet, as the home and
 * security lists ask for it: the plain gray tip, not a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSafetyCheckerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void homeTipOfALockWithoutStatus() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        OnlineCache.setOnline2(app, lock.getUid());

        LockSafetyProblem tip = LockSafetyChecker.getHomeTipProblem(app, lock, null);
        assertNotNull(tip);
        assertEquals(R.color.gray, tip.getHomeTiptextColorResId());
        assertEquals("", tip.getHomeTip());
    }
}
