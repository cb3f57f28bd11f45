/*
 * Drives a door sensor from login to its info page: the StandInHome server gets a description row
 * for MODEL, the device and a status value4 of 15 before login, so the phone loads all three. The
 * test then waits until the description is saved locally, opens the settings page with the device
 * from the local table, taps the info row and builds the page that tap started by hand.
 */
package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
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

import java.time.Duration;

/**
 * A door sensor's device information from its settings page (its model's description from the
 * stand-in) shows its remaining power, the value4 of its status as the table read saved it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    /**
     * The same string is the description row's model and the device's model, so the description
     * lookup can match the two.
     */
    private static final String MODEL = "doorsensor0model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void sensorInfoShowsItsRemainingPower() throws Exception {
        StandInHome.start();
        // Added before login, so the description is already on the server when the phone reads it.
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("delFlag", 0)));
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1, MODEL);
        // The 15 stored here is what the info page must show as "15%".
        StandInHome.setStatusField(sensorId, "value4", 15);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        // the descriptions come after the app settings, over HTTP
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getDeviceDescByDevice(sensor, MODEL) == null; i++) {
            // Idling runs work posted to the main looper, and the sleep gives the background HTTP
            // threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.deviceInfo).performClick();
        // Robolectric only records the started intent, so the info page is built from it by hand.
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), started.getComponent().getClassName());
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, started).setup().get();
        // Lets the info page's posted work fill its rows before they are read.
        StandInHome.idle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.info4LinearLayout).getVisibility());
        assertEquals(info.getString(R.string.device_remain_power), ((TextView) info.findViewById(R.id.info4TitleTextView)).getText().toString());
        assertEquals("15%", ((TextView) info.findViewById(R.id.info4TextView)).getText().toString());
    }
}
