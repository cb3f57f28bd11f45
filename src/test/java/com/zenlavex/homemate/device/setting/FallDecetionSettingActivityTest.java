package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A presence sensor's fall detection from its settings page: the row opens the switch page;
 * turning it on sends "fall_detection" 1 (cmd 185) to the stand-in server; a refused answer turns
 * the switch back off, an accepted one keeps it on and reports OK.
 */
@RunWith(RobolectricTestRunner.class)
public class FallDecetionSettingActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void fallDetectionIsSentFromThePresenceSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.fragmentContent).findViewById(R.id.fall_detection).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(FallDecetionSettingActivity.class.getName(), started.getComponent().getClassName());
        FallDecetionSettingActivity page = Robolectric.buildActivity(FallDecetionSettingActivity.class, started).setup().get();
        CustomItemView row = page.findViewById(R.id.switchChildLock);
        SwitchButton toggle = row.findViewById(R.id.rightCheck);
        assertFalse(row.isChecked());

        // the mistake: the server refuses the setting
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        toggle.performClick();
        JSONObject refused = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull(refused);
        waitUntil(() -> !row.isChecked());
        assertFalse("a refused setting stays on", row.isChecked());

        StandInHome.server().addReply(185, new JSONObject().put("status", 0));
        toggle.performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != refused);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("fall_detection", sent.getString("paramId"));
        assertEquals("1", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        waitUntil(() -> Shadows.shadowOf(page).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(row.isChecked());
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
    }
}
