package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home page's floor-and-room list counts each room's devices to decide whether the room shows,
 * and the "all rooms" list lists every device of the family with its status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class DeviceDao2RoomTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    private static Device device(String deviceId, String roomId) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName(deviceId);
        device.setDeviceType(1);
        device.setRoomId(roomId);
        device.setUpdateTime(100L);
        return device;
    }

    @Test
    public void roomCountsAndAllRoomsListTheFamilysDevices() {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setFamilyId("home");
        bind.setUid("hubA");
        UserGatewayBindDao.getInstance().insertBoList(Arrays.asList(bind));
        Device lamp = device("lamp", "kitchen");
        Device fan = device("fan", "bedroom");
        DeviceDao2 dao = DeviceDao2.getInstance();
        dao.insertBoList(Arrays.asList(lamp, fan));
        DeviceStatusDao.getInstance().insertDefault(lamp);
        DeviceStatusDao.getInstance().insertDefault(fan);

        assertEquals(1, dao.getRoomDeviceCount("home", "kitchen"));
        // A room id with a quote in it is a value, not SQL: no room of that name, nothing counted.
        assertEquals(0, dao.getRoomDeviceCount("home", "kitchen') OR ('1'='1"));

        List<Device> all = dao.queryRoomDevices("home", "allRoom");
        assertEquals(2, all.size());
        assertEquals(new HashSet<>(Arrays.asList("lamp", "fan")),
                new HashSet<>(Arrays.asList(all.get(0).getDeviceId(), all.get(1).getDeviceId())));
    }
}
