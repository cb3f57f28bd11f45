package com.zenlavex.homemate.core.product;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Flutter home counts a room's devices without the special devices of the filter types (the
 * lock, the IR hub): a stored lock is special, a stored lamp and an unknown id are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class ProductManagerRoomFilterTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    private static Device device(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName(deviceId);
        device.setDeviceType(deviceType);
        device.setUpdateTime(100L);
        return device;
    }

    @Test
    public void storedDevicesOfTheFilterTypesAreSpecial() {
        DeviceDao2.getInstance().insertBoList(Arrays.asList(device("lock", 107), device("lamp", 1)));

        assertTrue(ProductManager.isSpecialDevice("lock"));
        assertFalse(ProductManager.isSpecialDevice("lamp"));
        assertFalse(ProductManager.isSpecialDevice("gone"));
    }
}
