/*
 * Saves three properties of one lock, overwrites one of them, then reads the lock's rows back and
 * checks what PropertyRegistry makes of them. The rows go through DevicePropertyStatusDao, and the
 * After method releases what BaseDao2 holds once each test is done.
 */
package com.zenlavex.homemate.data.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A lock's reported properties kept in devicePropertyStatus and read back through the property
 * registry as the lock screens read them: switches by their "on" value, numbers kept in range,
 * and a switch's default when the lock never reported it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class PropertyRegistryTest {

    @After
    public void closeDatabase() {
        // Runs after each test, also one that fails, so the database BaseDao2 holds is released
        // whatever the outcome.
        BaseDao2.releaseDatabase();
    }

    /**
     * Every row gets the same device lock1 and uid hubA, so listByDeviceId("lock1") below finds
     * all of them.
     */
    private static DevicePropertyStatus status(String property, String value) {
        DevicePropertyStatus status = new DevicePropertyStatus();
        status.setDeviceId("lock1");
        status.setUid("hubA");
        status.setProperty(property);
        status.setValue(value);
        return status;
    }

    @Test
    public void reportedLockPropertiesReadBackThroughTheRegistry() {
        DevicePropertyStatusDao dao = DevicePropertyStatusDao.getInstance();
        // battery_power is saved as 130, above a full percentage; the last assert expects
        // getIntValue to read it as 100.
        dao.saveValues(Arrays.asList(status("arming_switch", "on"), status("reverse_lock", "off"),
                status("battery_power", "130")));
        // A second save of reverse_lock, now on, after the batch saved it off; the ANTI_LOCKED
        // assert expects on, so the later value is the one read back.
        dao.saveValue(status("reverse_lock", "on"));

        List<DevicePropertyStatus> statuses = dao.listByDeviceId("lock1");
        assertTrue(PropertyRegistry.isOn(PropertyRegistry.ARMING_SWITCH, statuses));
        assertTrue(PropertyRegistry.isOn(PropertyRegistry.ANTI_LOCKED, statuses));
        // No child-lock row was saved, so this reads the switch's default, expected off.
        assertFalse(PropertyRegistry.isOn(PropertyRegistry.CHILD_LOCK_SWITCH, statuses));
        // No tone row was saved either, yet the test expects it on, so its default differs from
        // the child lock's.
        assertTrue(PropertyRegistry.isOn(PropertyRegistry.TONE_SWITCH, statuses));
        assertEquals(100, PropertyRegistry.getIntValue(PropertyRegistry.BATTERY_POWER, statuses));
    }
}
