package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A Bluetooth lock (type 107) opened from the device router: with its Bluetooth address it opens
 * the lock page, which shows the Bluetooth lock fragment; without one it keeps the settings page.
 * Rebuilt after a configuration change, the lock page still closes when the lock is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLockActivityTest {

    private String lockId;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void bleLockOpensLockPageWithBleFragment() {
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        // no Bluetooth address: the router keeps the settings page
        Intent intent = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), lock);
        assertEquals(BaseDeviceSettingActivity.class.getName(), intent.getComponent().getClassName());

        lock.setBlueExtAddr("C4:7F:51:00:12:34");
        intent = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), lock);
        assertEquals(SmartLockActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SmartLockActivity> controller = Robolectric.buildActivity(SmartLockActivity.class, intent).setup();
        StandInHome.idle();
        assertNotNull(controller.get().getSupportFragmentManager()
                .findFragmentByTag(BleLockFragmentNew.class.getSimpleName()));
    }

    @Test
    public void rebuiltLockPageClosesWhenTheLockIsDeleted() throws Exception {
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        lock.setBlueExtAddr("C4:7F:51:00:12:34");
        Intent intent = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), lock);
        ActivityController<SmartLockActivity> controller = Robolectric.buildActivity(SmartLockActivity.class, intent).setup();
        StandInHome.idle();
        // the phone is turned: the page is rebuilt
        controller.recreate();
        StandInHome.idle();

        // another phone of the family deletes the lock
        StandInHome.server().push(new JSONObject().put("cmd", 162).put("serial", 7201)
                .put("uid", lock.getUid()).put("deviceId", lockId));
        assertTrue("the lock page stayed open", StandInHome.waitFor(() -> controller.get().isFinishing()));
    }
}
