package com.zenlavex.homemate.model.device.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Music orders 626 and 630 count as supported for the mixed music panel (type 128) of a hub that
 * has a type-114 host; other orders, and a panel without a host, do not.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicControlRequestTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    private static Device device(String deviceId, String uid, int type) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(uid);
        device.setDeviceType(type);
        device.setModel("m" + type);
        return device;
    }

    @Test
    public void musicPanelOrdersNeedAHostUnderItsHub() {
        Device panel = device("panel", "hubA", 128);
        Device lonePanel = device("lone", "hubB", 128);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(panel, device("host", "hubA", 114), lonePanel));

        assertTrue(MusicControlRequest.isMusicOrderSupported(626, panel));
        assertTrue(MusicControlRequest.isMusicOrderSupported(630, panel));
        assertFalse(MusicControlRequest.isMusicOrderSupported(1, panel));
        assertFalse(MusicControlRequest.isMusicOrderSupported(626, lonePanel));
    }
}
