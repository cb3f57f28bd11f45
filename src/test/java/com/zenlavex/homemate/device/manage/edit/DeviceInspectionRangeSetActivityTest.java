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
 * A presence sensor's detection range from its settings page: the row shows the large range and
 * opens the range list; the small range sends "user_scene" 1 (cmd 185) to the stand-in server,
 * which keeps it: the list closes, and after a new login the settings row shows the small range; a
 * refused change keeps the list open.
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
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        CustomItemView row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.inspectionRange);
        assertEquals(settings.getString(R.string.livingexist_range_big), rightText(row));
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceInspectionRangeSetActivity.class.getName(), started.getComponent().getClassName());
        DeviceInspectionRangeSetActivity page = Robolectric.buildActivity(DeviceInspectionRangeSetActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.lv_media_type);

        Shadows.shadowOf(list).performItemClick(0);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("user_scene", sent.getString("paramId"));
        assertEquals("1", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        assertTrue(StandInHome.waitFor(page::isFinishing));

        // a new login, on a phone that holds no setting of the sensor: the server's row brings it to the settings row
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", sensorId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(sensorId, "user_scene") != null));
        settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.inspectionRange);
        assertEquals(settings.getString(R.string.livingexist_range_small), rightText(row));

        // the mistake: the server refuses a change, and the list stays open
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        row.performClick();
        page = Robolectric.buildActivity(DeviceInspectionRangeSetActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        Shadows.shadowOf((ListView) page.findViewById(R.id.lv_media_type)).performItemClick(1);
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent));
        String refused = page.getString(R.string.FAIL);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(page.isFinishing());
    }

    private static String rightText(CustomItemView row) {
        return ((TextView) row.findViewById(R.id.rightText)).getText().toString();
    }
}
