/*
 * Checks that the fast-control popup of a type 508 device does not keep its host open when the
 * device's stored minimum and maximum temperatures are 20 and 21. The test saves the device and
 * three property rows to the local database and opens FastControlActivity with the device as the
 * "device" extra. It then drains the main looper and expects the activity to be finishing. The
 * database is released after each test.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.flutter.device.FastControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The heat-pump floor-heating popup (type 508) of a device whose range gives fewer than five picker
 * entries: the host screen closes instead of the popup crashing on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatPumpFloorFragmentTest {

    @After
    public void closeDatabase() {
        // JUnit runs this after each test, pass or fail, so the release also happens when an
        // assertion throws.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void narrowRangeClosesWithoutCrashing() {
        Device heatPump = new Device();
        heatPump.setDeviceId("heatPump");
        heatPump.setUid("hubA");
        heatPump.setDeviceName("Heat pump");
        heatPump.setDeviceType(508);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(heatPump));
        // A range of 20 to 21 is what the class comment calls too narrow for five picker entries.
        // Each row carries the uid and device id set in property(), which ties it to heatPump.
        DevicePropertyStatusDao.getInstance().batchInsert(Arrays.asList(
                property(ObjectModelPropertyMap.onoffStatus, "on"),
                property(ObjectModelPropertyMap.thermostatMinTemp, "20"),
                property(ObjectModelPropertyMap.thermostatMaxTemp, "21")), false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastControlActivity.class);
        intent.putExtra("device", heatPump);
        // setup() takes the activity through create, start and resume, which is where the popup
        // would resume.
        FastControlActivity activity = Robolectric.buildActivity(FastControlActivity.class, intent).setup().get();
        // Work the activity posted to the main looper during setup runs only here, so isFinishing
        // is checked after it and also sees a finish that was posted rather than called directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds one property row for heatPump: the property is the map's object key and the value
     * stays a string, e.g. "20" for thermostatMinTemp.
     */
    private static DevicePropertyStatus property(BasePropertyMap map, String value) {
        DevicePropertyStatus status = new DevicePropertyStatus();
        status.setUid("hubA");
        status.setDeviceId("heatPump");
        status.setProperty(map.getObjectKey());
        status.setValue(value);
        return status;
    }
}
