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
import com.zenlavex.homemate.dao.DeviceSettingDao;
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
 * turning it on sends "fall_detection" 1 (cmd 185) to the stand-in server, which keeps it: the
 * switch stays on, the page reports OK, and after a new login shows it on; a refused change turns
 * the switch back.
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

        toggle.performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("fall_detection", sent.getString("paramId"));
        assertEquals("1", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        assertTrue(StandInHome.waitFor(() -> Shadows.shadowOf(page).getResultCode() == Activity.RESULT_OK));
        assertTrue(row.isChecked());

        // a new login, on a phone that holds no setting of the sensor: the server's row brings it to the page
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", sensorId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(sensorId, "fall_detection") != null));
        CustomItemView again = Robolectric.buildActivity(FallDecetionSettingActivity.class, started).setup().get().findViewById(R.id.switchChildLock);
        assertTrue(again.isChecked());

        // the mistake: the server refuses turning it off, and the switch turns back on
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        again.findViewById(R.id.rightCheck).performClick();
        assertEquals("0", StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent).getString("paramValue"));
        assertTrue("a refused change stays", StandInHome.waitFor(again::isChecked));
    }
}
