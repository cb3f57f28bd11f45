/*
 * Builds the Flutter device model for a thing-model air conditioner straight from the database,
 * with no server involved. The test saves the device and its default status, a thing-model class
 * whose id equals the device type 500, and one property status row holding the wind speed as the
 * string "2". It then calls HmDevice.fromDevice(ac, null).toMap() and walks properties and then
 * thermostat to reach the value. The database is released after the test.
 */
package com.zenlavex.homemate.flutter.device;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.thingmodel.ThingModelClassDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * The device model the Flutter pages get for a thing-model air conditioner (sub type 1025): its
 * thermostat map carries the reported wind speed as a number.
 */
@RunWith(RobolectricTestRunner.class)
public class HmDeviceThermostatTest {

    @After
    public void closeDatabase() {
        // Releasing the database after the test keeps the rows written here out of any later test.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void theWindSpeedGoesToFlutterAsANumber() {
        Device ac = new Device();
        ac.setDeviceId("objectAc");
        ac.setUid("hubA");
        ac.setDeviceName("Air conditioner");
        ac.setDeviceType(500);
        ac.setSubDeviceType(1025);
        ac.setDeviceModelType(1);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(ac));
        DeviceStatusDao.getInstance().insertDefault(ac);
        ThingModelClass clazz = new ThingModelClass();
        // Class id 500 is chosen to match the device type set on the air conditioner above.
        clazz.setClassId(500);
        new ThingModelClassDao().insertOne(clazz);
        DevicePropertyStatus windSpeed = new DevicePropertyStatus();
        windSpeed.setUid("hubA");
        windSpeed.setDeviceId("objectAc");
        windSpeed.setProperty(ObjectModelPropertyMap.WIND_SPEED.getObjectKey());
        // The value is stored as the string "2", while the test expects the Integer 2 in the map,
        // so the conversion to a number is what gets checked.
        windSpeed.setValue("2");
        DevicePropertyStatusDao.getInstance().batchInsert(Collections.singletonList(windSpeed), false);

        Map<String, Object> model = HmDevice.fromDevice(ac, null).toMap();

        Map<?, ?> properties = (Map<?, ?>) model.get("properties");
        Map<?, ?> thermostat = (Map<?, ?>) properties.get("thermostat");
        // assertEquals with the Integer 2 fails on the string "2" and on a Long 2; on failure it
        // prints the whole model.
        assertEquals(model.toString(), 2, thermostat.get("windSpeed"));
    }
}
