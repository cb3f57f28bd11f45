/*
 * Checks that DeviceDao2.getFamilyDevices reaches a family's devices through UserGatewayBind rows:
 * a family lists only devices whose uid is bound to it. It also checks that inserting the same
 * device again with delFlag 1 and a later update time removes it from its family's list. Another
 * family's devices stay listed.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Devices and hub bindings saved as the table load writes them, listed per family the way the home
 * screen asks for them, and gone once the load delivers them deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class DeviceFamilyDaoTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    /**
     * Each bind links one hub uid to one family; the device lists depend only on these links.
     */
    private static UserGatewayBind bind(String bindId, String familyId, String uid) {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId(bindId);
        bind.setFamilyId(familyId);
        bind.setUid(uid);
        return bind;
    }

    /**
     * updateTime is a parameter so the same deviceId can be inserted again later with a newer
     * time.
     */
    private static Device device(String deviceId, String uid, String name, long updateTime) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(uid);
        device.setDeviceName(name);
        device.setDeviceType(1);
        device.setUpdateTime(updateTime);
        return device;
    }

    @Test
    public void aFamilyListsTheDevicesOfItsHubsOnly() {
        // home binds hubA and office binds hubB, so the lamp (hubA) belongs to home and the fan
        // (hubB) to office.
        UserGatewayBindDao.getInstance().insertBoList(Arrays.asList(bind("b1", "home", "hubA"), bind("b2", "office", "hubB")));
        DeviceDao2 dao = DeviceDao2.getInstance();
        dao.insertBoList(Arrays.asList(device("lamp", "hubA", "Lamp", 100L), device("fan", "hubB", "Fan", 100L)));

        List<Device> home = dao.getFamilyDevices("home");
        assertEquals(1, home.size());
        assertEquals("Lamp", home.get(0).getDeviceName());

        // Same deviceId as the stored lamp, with updateTime 200 over the stored 100 and delFlag 1;
        // the assertions below expect the lamp gone after this insert.
        Device deleted = device("lamp", "hubA", "Lamp", 200L);
        deleted.setDelFlag(1);
        dao.insertBoList(Collections.singletonList(deleted));
        assertTrue(dao.getFamilyDevices("home").isEmpty());
        // The office fan is untouched by the lamp's deletion.
        assertEquals(1, dao.getFamilyDevices("office").size());
    }
}
