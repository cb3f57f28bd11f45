package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A presence sensor's detection range from its settings page: the row shows the large range and
 * opens the range list; the small range sends "user_scene" 1 (cmd 185) to the stand-in server; a
 * refused answer keeps the list open, an accepted one saves it, closes the list, and the settings
 * row shows the small range.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInspectionRangeSetActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void rangeIsSentFromThePresenceSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        ActivityController<BaseDeviceSettingActivity> controller = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup();
        BaseDeviceSettingActivity settings = controller.get();
        CustomItemView row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.inspectionRange);
        assertEquals(settings.getString(R.string.livingexist_range_big), rightText(row));
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceInspectionRangeSetActivity.class.getName(), started.getComponent().getClassName());
        DeviceInspectionRangeSetActivity page = Robolectric.buildActivity(DeviceInspectionRangeSetActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.lv_media_type);

        // the mistake: the server refuses the setting
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        Shadows.shadowOf(list).performItemClick(0);
        JSONObject refused = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull(refused);
        StandInHome.idle();
        assertFalse(page.isFinishing());

        StandInHome.server().addReply(185, new JSONObject().put("status", 0));
        Shadows.shadowOf(list).performItemClick(0);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != refused);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("user_scene", sent.getString("paramId"));
        assertEquals("1", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        controller.pause().resume();
        assertEquals(settings.getString(R.string.livingexist_range_small), rightText(row));
    }

    private static String rightText(CustomItemView row) {
        return ((TextView) row.findViewById(R.id.rightText)).getText().toString();
    }
}
