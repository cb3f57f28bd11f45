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
import com.zenlavex.homemate.dao.DeviceSettingDao;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A door sensor's alarm delay from its settings page: the row shows no delay and opens the delay
 * list; picking one minute sends "alarm_delay_time" 60 (cmd 185) to the stand-in server, which
 * keeps it: the setting is saved, the list closes, and the settings row shows the minute, after a
 * new login too; a refused change keeps the list open.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmDelayTimeSetActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void alarmDelayIsSentFromTheSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        CustomItemView row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.alarmDelay);
        assertEquals(settings.getString(R.string.no_choice), ((TextView) row.findViewById(R.id.rightText)).getText().toString());
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceAlarmDelayTimeSetActivity.class.getName(), started.getComponent().getClassName());
        DeviceAlarmDelayTimeSetActivity page = Robolectric.buildActivity(DeviceAlarmDelayTimeSetActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.lv_media_type);

        Shadows.shadowOf(list).performItemClick(3);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("alarm_delay_time", sent.getString("paramId"));
        assertEquals("60", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        assertTrue(StandInHome.waitFor(page::isFinishing));

        // a new login, on a phone that holds no setting of the sensor: the server's row brings it to the settings row
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", sensorId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(sensorId, "alarm_delay_time") != null));
        settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.alarmDelay);
        assertEquals(String.format(settings.getString(R.string.alarm_delay_time), 1), ((TextView) row.findViewById(R.id.rightText)).getText().toString());

        // the mistake: the server refuses a change, and the list stays open
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        row.performClick();
        page = Robolectric.buildActivity(DeviceAlarmDelayTimeSetActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        Shadows.shadowOf((ListView) page.findViewById(R.id.lv_media_type)).performItemClick(0);
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent));
        String refused = page.getString(R.string.FAIL);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(page.isFinishing());
    }
}
