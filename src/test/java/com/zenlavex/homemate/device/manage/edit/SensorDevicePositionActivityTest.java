package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A door sensor's position from its settings page: the position row opens the position page;
 * picking "window" sends the device's new type 47 (cmd 73) to the stand-in server, which keeps it:
 * the type is saved, the device handed back, the page closed, and a new login brings the type
 * back; for a sensor the server no longer holds (26) the page stays open and the phone drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorDevicePositionActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void positionIsSentFromTheSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.fragmentContent).findViewById(R.id.position).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SensorDevicePositionActivity.class.getName(), started.getComponent().getClassName());
        SensorDevicePositionActivity page = Robolectric.buildActivity(SensorDevicePositionActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.doorSelcet).getVisibility());

        page.findViewById(R.id.window).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 73);
        assertNotNull("the position never reached the server", sent);
        assertEquals(sensorId, sent.getString("deviceId"));
        assertEquals(47, sent.getInt("deviceType"));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(47, DeviceDao2.getInstance().getDevice(sensorId).getDeviceType());

        // a new login, on a phone that holds no row of the sensor: the server's row holds its position
        DeviceDao2.getInstance().deleteByDeviceId(sensorId);
        assertEquals(0, StandInHome.login());
        assertEquals(47, DeviceDao2.getInstance().getDevice(sensorId).getDeviceType());

        // the mistake: the sensor was deleted on another phone, so the server holds no row of it (26):
        // the page stays open and the phone drops the sensor
        StandInHome.server().addTableRows("device", new JSONArray());
        page = Robolectric.buildActivity(SensorDevicePositionActivity.class, started).setup().get();
        page.findViewById(R.id.door).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 73 && r != sent));
        assertTrue(StandInHome.waitFor(() -> DeviceDao2.getInstance().findByDeviceId(sensorId) == null));
        assertFalse(page.isFinishing());
    }
}
